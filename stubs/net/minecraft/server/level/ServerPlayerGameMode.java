// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    /**
     * Minecraft also keeps the previous mode and updates abilities.
     */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (this.gameType == gameType) {
            return false;
        }
        this.gameType = gameType;
        return true;
    }

    public boolean isCreative() {
        return gameType.isCreative();
    }

    public boolean isSurvival() {
        return gameType.isSurvival();
    }
}

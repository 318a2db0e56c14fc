// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

// Holds the levels and players; tickServer advances every level by one tick.
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RegistryAccess registryAccess;
    private int tickCount;

    // As in Minecraft, the server's registry access also holds the built-in (static) registries.
    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = new RegistryAccess.ImmutableRegistryAccess(Stream.concat(Stream.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU,
                BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.CREATIVE_MODE_TAB), registryAccess.registries()).toList());
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Unlike Minecraft, a server tick here only counts and ticks each level, with no player,
     * connection or save work.
     */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }
}

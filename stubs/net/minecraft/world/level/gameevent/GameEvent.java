// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(String name, int notificationRadius) {
    /**
     * In Minecraft, BLOCK_DESTROY is a registry holder, not a GameEvent.
     */
    public static final GameEvent BLOCK_DESTROY = new GameEvent("block_destroy", 16);

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity sourceEntity, BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}

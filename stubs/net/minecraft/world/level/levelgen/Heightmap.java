// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING
    }
}

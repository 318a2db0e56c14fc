package dev.landalor.fluxnautics.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class FluxLevelUtil {

    /**
     * True when the chunk holding pos and every chunk within radius chunks of it are loaded.
     * Asks only whether they are loaded, so it never loads a chunk itself.
     */
    public static boolean isAreaActuallyLoaded(Level level, BlockPos pos, int radius) {
        if (level == null || pos == null) return false;
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                if (!level.isLoaded(new BlockPos(x << 4, pos.getY(), z << 4))) return false;
            }
        }
        return true;
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IBlastingItem {

    static boolean canBlastBlock(Level level, BlockPos pos, BlockState state) {
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0;
    }

    // Every blastable block in the cube of the given radius around pos.
    static Map<BlockPos, BlockState> findPositions(Level level, BlockPos pos, Player player, int radius) {
        // The player is ignored and a full cube is searched here; Mekanism's blasting uses the
        // side the player is looking at to pick a flat square instead.
        Map<BlockPos, BlockState> found = new HashMap<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos target = pos.offset(x, y, z);
                    BlockState state = level.getBlockState(target);
                    if (canBlastBlock(level, target, state)) {
                        found.put(target, state);
                    }
                }
            }
        }
        return found;
    }
}

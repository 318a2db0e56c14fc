// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear.mekatool;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2BooleanMap;
import java.util.ArrayDeque;
import java.util.Map;
import mekanism.api.gear.ICustomModule;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ModuleVeinMiningUnit implements ICustomModule<ModuleVeinMiningUnit> {

    private boolean extended;
    /**
     * Mekanism picks this range from a fixed set of steps; here any int can be set.
     */
    private int excavationRange = 8;

    public boolean extended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public int getExcavationRange() {
        return excavationRange;
    }

    public void setExcavationRange(int excavationRange) {
        this.excavationRange = excavationRange;
    }

    public static boolean canVeinBlock(BlockState state) {
        return !state.isAir();
    }

    // Spreads from the start blocks to touching blocks of the same kind; ores always spread, others only up to maxRange steps.
    public static Object2IntMap<BlockPos> findPositions(Level level, Map<BlockPos, BlockState> startBlocks, int maxRange, Reference2BooleanMap<Block> oreTracker) {
        Object2IntMap<BlockPos> found = new Object2IntOpenHashMap<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        for (Map.Entry<BlockPos, BlockState> entry : startBlocks.entrySet()) {
            found.put(entry.getKey(), 0);
            open.add(entry.getKey());
        }
        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            int distance = found.getInt(pos);
            Block block = level.getBlockState(pos).getBlock();
            boolean ore = oreTracker.getBoolean(block);
            // Mekanism also caps the vein at a configured block count; nothing here limits how
            // many positions are found.
            if (!ore && distance >= maxRange) {
                continue;
            }
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                if (!found.containsKey(next) && level.getBlockState(next).getBlock() == block) {
                    found.put(next, distance + 1);
                    open.add(next);
                }
            }
        }
        return found;
    }
}

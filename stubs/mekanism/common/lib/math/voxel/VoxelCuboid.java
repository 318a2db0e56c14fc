// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.math.voxel;

import net.minecraft.core.BlockPos;

public class VoxelCuboid implements IShape {

    private final BlockPos minPos;
    private final BlockPos maxPos;

    public VoxelCuboid(BlockPos minPos, BlockPos maxPos) {
        this.minPos = minPos;
        this.maxPos = maxPos;
    }

    public BlockPos getMinPos() {
        return minPos;
    }

    public BlockPos getMaxPos() {
        return maxPos;
    }

    public int length() {
        return maxPos.getX() - minPos.getX() + 1;
    }

    public int height() {
        return maxPos.getY() - minPos.getY() + 1;
    }

    public int width() {
        return maxPos.getZ() - minPos.getZ() + 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VoxelCuboid other && minPos.equals(other.minPos) && maxPos.equals(other.maxPos);
    }

    @Override
    public int hashCode() {
        return 31 * minPos.hashCode() + maxPos.hashCode();
    }
}

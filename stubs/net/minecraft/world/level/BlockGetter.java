// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Optional;

public interface BlockGetter {
    BlockEntity getBlockEntity(BlockPos pos);

    // The block entity at pos if it is of the given type.
    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }

    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Fixed at the overworld's default range, while in Minecraft each level supplies its own
     * height bounds, as the nether and end do.
     */
    default int getMinBuildHeight() {
        return -64;
    }

    default int getMaxBuildHeight() {
        return 320;
    }

    default int getHeight() {
        return getMaxBuildHeight() - getMinBuildHeight();
    }

    // Walks the blocks along the segment (voxel traversal) and returns the first shape hit.
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 d = to.subtract(from);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos().set(from.x, from.y, from.z);
        int stepX = (int) Math.signum(d.x);
        int stepY = (int) Math.signum(d.y);
        int stepZ = (int) Math.signum(d.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? Math.floor(from.x) + 1 - from.x : from.x - Math.floor(from.x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? Math.floor(from.y) + 1 - from.y : from.y - Math.floor(from.y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? Math.floor(from.z) + 1 - from.z : from.z - Math.floor(from.z));
        while (true) {
            BlockState state = getBlockState(pos);
            // Only the block shape is tested. Minecraft also clips the fluid shape in each block
            // and keeps the nearer hit, so fluid modes in the context have no effect here.
            VoxelShape shape = context.getBlockShape(state, this, pos);
            BlockHitResult hit = shape.clip(from, to, pos.immutable());
            if (hit != null) {
                return hit;
            }
            if (tMaxX > 1 && tMaxY > 1 && tMaxZ > 1) {
                break;
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                pos.move(stepX, 0, 0);
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                pos.move(0, stepY, 0);
                tMaxY += tDeltaY;
            } else {
                pos.move(0, 0, stepZ);
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(-d.x, -d.y, -d.z), BlockPos.containing(to));
    }
}

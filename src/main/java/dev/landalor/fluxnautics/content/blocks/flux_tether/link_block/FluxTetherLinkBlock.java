/*
 * A Mekanism glass-type tile block whose outline, collision and support shapes are all a full
 * cube. It also listens for sub-level assembly moves. Before a move it flags its block entity as
 * assembling. After the move, the entity at the new position relinks its parent tether and clears
 * that flag. When the block is replaced by a different block, the entity is told so it can destroy
 * its parent tether, which it skips while assembling.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether.link_block;

import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;

import javax.annotation.ParametersAreNonnullByDefault;

import mekanism.common.block.prefab.BlockTileGlass;
import mekanism.common.content.blocktype.BlockTypeTile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.NonNull;

public class FluxTetherLinkBlock extends BlockTileGlass<FluxTetherLinkBlockEntity, BlockTypeTile<FluxTetherLinkBlockEntity>> implements BlockSubLevelAssemblyListener {

    public static final VoxelShape PLATE_SHAPE = Shapes.block();

    public FluxTetherLinkBlock(BlockTypeTile<FluxTetherLinkBlockEntity> type) {
        super(type);
    }

    @ParametersAreNonnullByDefault
    @Override
    protected @NonNull VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return PLATE_SHAPE;
    }

    @ParametersAreNonnullByDefault
    @Override
    protected @NonNull VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return PLATE_SHAPE;
    }

    @ParametersAreNonnullByDefault
    @Override
    protected @NonNull VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        return PLATE_SHAPE;
    }

    @Override
    public void beforeMove(ServerLevel originLevel, ServerLevel resultingLevel, BlockState newState, BlockPos oldPos, BlockPos newPos) {
        // Read from the origin level at the old position, since the entity has not moved yet.
        if (originLevel.getBlockEntity(oldPos) instanceof FluxTetherLinkBlockEntity be) {
            be.beforeAssembly();
        }
    }

    @Override
    public void afterMove(ServerLevel originLevel, ServerLevel resultingLevel, BlockState newState, BlockPos oldPos, BlockPos newPos) {
        if (resultingLevel.getBlockEntity(newPos) instanceof FluxTetherLinkBlockEntity be) {
            be.fixParentLinkingWhenMoved();
            // Cleared after relinking so a later removal of this block destroys the tether again.
            be.assembling = false;
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Replacing the block with another state of the same block, such as a facing change, does
        // not count as removal.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FluxTetherLinkBlockEntity be) {
            be.notifyRemovedOutsideAssembly();
        }

        super.onRemove(state, level, pos, newState, isMoving);
    }
}

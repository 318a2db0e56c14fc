package dev.landalor.fluxnautics.util.placement;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Result of a placement helper: where to place (if anywhere), how to adjust the placed state and,
 * optionally, the state to preview.
 */
public class PlacementOffset {

    private final boolean success;
    @Nullable
    private final BlockPos pos;
    private final Function<BlockState, BlockState> transform;
    @Nullable
    private BlockState ghostState;

    private PlacementOffset(boolean success, @Nullable BlockPos pos, Function<BlockState, BlockState> transform) {
        this.success = success;
        this.pos = pos;
        this.transform = transform;
    }

    public static PlacementOffset fail() {
        return new PlacementOffset(false, null, Function.identity());
    }

    public static PlacementOffset success(BlockPos pos, Function<BlockState, BlockState> transform) {
        return new PlacementOffset(true, pos.immutable(), transform);
    }

    public PlacementOffset withGhostState(@Nullable BlockState ghostState) {
        this.ghostState = ghostState;
        return this;
    }

    public boolean hasGhostState() {
        return ghostState != null;
    }

    @Nullable
    public BlockState getGhostState() {
        return ghostState;
    }

    public Function<BlockState, BlockState> getTransform() {
        return transform;
    }

    @Nullable
    public BlockPos getBlockPos() {
        return pos;
    }

    public boolean isSuccessful() {
        return success;
    }

    /**
     * Places the item's block at the offset. The placed state is the ghost state (or the block's
     * default) run through the transform, with its connections refreshed against the neighbours.
     * Fails without touching the world when the offset failed or the spot is no longer free; the
     * client only reports success and leaves the placing to the server.
     */
    public ItemInteractionResult placeInWorld(Level level, BlockItem blockItem, Player player, InteractionHand hand, BlockHitResult ray) {
        if (!success || pos == null || !level.getBlockState(pos).canBeReplaced()) return ItemInteractionResult.FAIL;
        if (level.isClientSide()) return ItemInteractionResult.SUCCESS;

        ItemStack stack = player.getItemInHand(hand);
        // The ghost only stands in for the base state when it is the item's own block.
        BlockState base = ghostState != null && ghostState.is(blockItem.getBlock()) ? ghostState : blockItem.getBlock().defaultBlockState();
        BlockState state = transform.apply(base);
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.relative(direction);
            state = state.updateShape(direction, level.getBlockState(neighborPos), level, pos, neighborPos);
        }
        if (!level.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE)) return ItemInteractionResult.FAIL;

        state.getBlock().setPlacedBy(level, pos, level.getBlockState(pos), player, stack);
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
        return ItemInteractionResult.SUCCESS;
    }
}

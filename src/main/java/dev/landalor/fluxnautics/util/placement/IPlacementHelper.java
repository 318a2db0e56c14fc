package dev.landalor.fluxnautics.util.placement;

import dev.landalor.fluxnautics.util.placement.ghost.PlacementOutliner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Offers an alternative spot for a held block when the player clicks a matching block.
 */
public interface IPlacementHelper {

    /** Which held items this helper applies to. */
    Predicate<ItemStack> getItemPredicate();

    /** Which clicked block states this helper applies to. */
    Predicate<BlockState> getStatePredicate();

    PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray);

    /** Item-aware variant; by default the held item is ignored. */
    default PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray, ItemStack heldItem) {
        return getOffset(player, world, state, pos, ray);
    }

    default boolean matchesItem(ItemStack item) {
        return getItemPredicate().test(item);
    }

    default boolean matchesState(BlockState state) {
        return getStatePredicate().test(state);
    }

    /** Default preview: a white outline around the target cell. */
    default void renderAt(BlockPos pos, BlockState state, BlockHitResult ray, PlacementOffset offset) {
        if (!offset.isSuccessful()) return;
        PlacementOutliner.getInstance().showBox(this, new AABB(offset.getBlockPos()).deflate(0.005), 1f, 1f, 1f, 0.6f);
    }

    /**
     * The four or so directions off the given axis, nearest to the hit point first (measured to
     * the centre of the neighbouring block on that side).
     */
    static List<Direction> orderedByDistanceExceptAxis(BlockPos pos, Vec3 hit, Direction.Axis axis) {
        List<Direction> dirs = new ArrayList<>();
        for (Direction d : Direction.values()) {
            if (d.getAxis() != axis) dirs.add(d);
        }
        dirs.sort(Comparator.comparingDouble(d -> Vec3.atCenterOf(pos.relative(d)).distanceToSqr(hit)));
        return dirs;
    }
}

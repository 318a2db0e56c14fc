/*
 * Finds, once per client tick, where the held item's placement helpers would place next, and
 * drives a fade value for their preview. tick clears the target, then checkHelpers tests the block
 * under the crosshair against each hand's matching helpers and records the first successful offset
 * through setTarget, which also updates lastTarget. animationTick climbs while a target exists and
 * falls when none does. getCurrentAlpha turns it into a 0 to 1 alpha, and getTarget hands out
 * lastTarget.
 */
package dev.landalor.fluxnautics.util.placement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PlacementClient {

    /**
     * Offset position found this tick; tick resets it to null first, so it is only non-null if
     * checkHelpers succeeded this tick.
     */
    @Nullable
    static BlockPos target = null;

    /**
     * Most recent non-null target and never cleared, so getTarget still reports a position while
     * the preview fades out.
     */
    @Nullable
    static BlockPos lastTarget = null;

    /**
     * Stays within 0 to 10: it rises by 1 per tick with a target and drops by 2 without one, so a
     * full fade-in takes 10 ticks and a full fade-out takes 5.
     */
    static int animationTick = 0;

    public static void tick() {
        setTarget(null);
        checkHelpers();

        if (target == null) {
            if (animationTick > 0)
                animationTick = Math.max(animationTick - 2, 0);
            return;
        }
        if (animationTick < 10)
            animationTick++;
    }

    /**
     * Keyed by exact helper class, so a subclass does not pick up its parent's renderer, and
     * registering the same class again replaces the earlier renderer.
     */
    private static final Map<Class<?>, HelperRenderer> HELPER_RENDERERS = new HashMap<>();

    /**
     * Register a custom renderer for a specific placement helper class.
     */
    public static void registerRenderer(Class<? extends IPlacementHelper> helperClass, HelperRenderer renderer) {
        HELPER_RENDERERS.put(helperClass, renderer);
    }

    private static void checkHelpers() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel world = mc.level;

        if (world == null)
            return;

        // Hands are tried in InteractionHand.values() order and helpers in registry order; the
        // first successful offset is rendered, becomes the target and ends both loops.
        if (mc.hitResult instanceof BlockHitResult ray) {

            if (mc.player == null)
                return;
            if (mc.player.isShiftKeyDown())
                return;

            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack heldItem = mc.player.getItemInHand(hand);
                List<IPlacementHelper> filteredForHeldItem = helpersForHeldItem(heldItem);
                if (filteredForHeldItem.isEmpty()) continue;

                    BlockPos pos = ray.getBlockPos();
                    BlockState state = world.getBlockState(pos);

                    for (IPlacementHelper helper : filteredForHeldItem) {
                        if (!helper.matchesState(state))
                            continue;

                        PlacementOffset offset = helper.getOffset(mc.player, world, state, pos, ray, heldItem);

                        if (offset.isSuccessful()) {
                            HelperRenderer renderer = HELPER_RENDERERS.get(helper.getClass());
                            if (renderer != null) {
                                renderer.render(helper, pos, state, ray, offset);
                            } else {
                                helper.renderAt(pos, state, ray, offset);
                            }
                            setTarget(offset.getBlockPos());
                            return;
                        }
                    }
            }

        }

    }

    /**
     * Builds a fresh list on every call, keeping the registry's order so helper priority in
     * checkHelpers follows registration order.
     */
    private static List<IPlacementHelper> helpersForHeldItem(ItemStack heldItem) {
        List<IPlacementHelper> filtered = new ArrayList<>();
        for (IPlacementHelper helper : PlacementHelpers.getHelpersView()) {
            if (helper.matchesItem(heldItem)) {
                filtered.add(helper);
            }
        }
        return filtered;
    }

    static void setTarget(@Nullable BlockPos newTarget) {
        target = newTarget;
        if (target == null)
            return;
        if (lastTarget == null) {
            lastTarget = target;
            return;
        }

        // In both branches lastTarget ends up equal to any non-null target.
        if (!lastTarget.equals(target)) {
            lastTarget = target;
        }
    }

    /**
     * Example: animationTick 4 gives 0.4, and values above 10 would still be clamped to 1.
     */
    public static float getCurrentAlpha() {
        return Math.min(animationTick / 10f, 1f);
    }

    @Nullable
    public static BlockPos getTarget() {
        return lastTarget;
    }

    private PlacementClient() {
    }

    /**
     * Custom renderer for a specific placement helper.
     * Used instead of the helper's own renderAt.
     */
    @FunctionalInterface
    public interface HelperRenderer {
        void render(IPlacementHelper helper, BlockPos pos, BlockState state, BlockHitResult ray, PlacementOffset offset);
    }
}

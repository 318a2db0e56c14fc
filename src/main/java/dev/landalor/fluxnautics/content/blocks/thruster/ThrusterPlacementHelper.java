package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.network.packets.ThrusterPlacementSyncPacket;
import dev.landalor.fluxnautics.util.placement.IPlacementHelper;
import dev.landalor.fluxnautics.util.placement.PlacementOffset;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import mekanism.common.lib.multiblock.IMultiblock;
import mekanism.common.util.WorldUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Placement assistant for Ion Thrusters.
 *
 * <p>Offers a free spot beside, beside-and-behind or directly behind a clicked
 * thruster, applies the facing chosen in the player's
 * {@link ThrusterPlacementSettings}, and computes the ghost {@code BlockState}
 * via {@link IonThrusterBlock#getStateForPlacement(BlockPlaceContext)} on a
 * {@code BlockPlaceContext} synthesized for the candidate position.
 */
public class ThrusterPlacementHelper implements IPlacementHelper {

    @Override
    public Predicate<ItemStack> getItemPredicate() {
        return s -> s.getItem() instanceof IonThrusterBlockItem;
    }

    @Override
    public Predicate<BlockState> getStatePredicate() {
        return s -> s.getBlock() instanceof IonThrusterBlock;
    }

    @Override
    public PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray) {
        // Without a held item, delegate with an empty stack.
        return getOffset(player, world, state, pos, ray, ItemStack.EMPTY);
    }

    @Override
    public PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray, ItemStack heldItem) {
        // A null result means the clicked position has no thruster block entity, so no placement
        // help is offered.
        IonThrusterBlockEntity thruster = WorldUtils.getTileEntity(IonThrusterBlockEntity.class, world, pos);
        if (thruster == null) return PlacementOffset.fail();

        Direction facing = state.getValue(IonThrusterBlock.FACING);
        ThrusterPlacementSettings s = ThrusterPlacementSettings.get(player);

        // One step behind the clicked thruster (opposite of its facing).
        Direction depth = facing.getOpposite();
        // Candidate sides skip the facing axis, so they lie in the plane of the thruster face.
        // They are ordered by distance to the hit point, so the side nearest the click is tried
        // first.
        List<Direction> wallDirs = IPlacementHelper.orderedByDistanceExceptAxis(pos, ray.getLocation(), facing.getAxis());

        // 1) Beside the clicked thruster, perpendicular to its facing.
        for (Direction side : wallDirs) {
            // The first free spot is returned. The pass order means a side spot always wins over a
            // side-and-behind spot, and both win over the spot directly behind.
            PlacementOffset off = tryOffset(world, pos.relative(side), facing, player, heldItem, ray, s);
            if (off != null) return off;
        }
        // 2) Beside and one step behind the clicked thruster.
        for (Direction side : wallDirs) {
            PlacementOffset off = tryOffset(world, pos.relative(side).relative(depth), facing, player, heldItem, ray, s);
            if (off != null) return off;
        }
        // 3) Directly behind the clicked thruster.
        PlacementOffset off = tryOffset(world, pos.relative(depth), facing, player, heldItem, ray, s);
        return off != null ? off : PlacementOffset.fail();
    }

    /** A candidate offset, or {@code null} if it isn't a placeable spot. */
    @Nullable
    private PlacementOffset tryOffset(Level world, BlockPos newPos, Direction neighborFacing, Player player, ItemStack heldItem, BlockHitResult ray, ThrusterPlacementSettings s) {
        // Any replaceable block counts as free; anything else rejects this candidate.
        if (!world.getBlockState(newPos).canBeReplaced()) return null;
        // The clicked thruster's facing is passed as the neighbor facing, so AUTO continues the
        // existing row's direction.
        Direction resolved = ThrusterPlacementSupport.resolveFacing(s.facing(), player, ray.getDirection(), neighborFacing);
        // Apply the resolved facing to the placed state.
        Function<BlockState, BlockState> transform = blockState -> blockState.setValue(IonThrusterBlock.FACING, resolved);
        // The synthetic hit is aimed at the centre of the candidate block and reuses the face of
        // the original click.
        BlockState ghost = ThrusterPlacementSupport.ghostStateFor(world, newPos, player, InteractionHand.MAIN_HAND, heldItem, Vec3.atCenterOf(newPos), ray.getDirection());
        return PlacementOffset.success(newPos, transform).withGhostState(ghost);
    }

    /** Shared helpers for thruster facing, groups and ghost states. */
    public static final class ThrusterPlacementSupport {

        /** Picks the facing for a new thruster from the selected facing mode. */
        public static Direction resolveFacing(ThrusterRadials.ThrusterFacingMode mode, Player player, @Nullable Direction clickedFace, @Nullable Direction neighborFacing) {
            // With no neighbor facing, AUTO falls back to facing away from the player. With no
            // clicked face, FACE_CLICK does the same. FACE_CLICK points opposite to the clicked
            // face.
            return switch (mode) {
                case AUTO -> neighborFacing != null ? neighborFacing : player.getDirection().getOpposite();
                case FACE_PLAYER -> player.getDirection();
                case FACE_AWAY -> player.getDirection().getOpposite();
                case FACE_CLICK -> clickedFace != null ? clickedFace.getOpposite() : player.getDirection().getOpposite();
            };
        }

        /** Group of the first adjacent thruster with the same facing, or -1 if there is none. */
        public static int findInheritedGroup(Level level, BlockPos pos, Direction facing) {
            // Neighbors are checked in Direction.values() order, so when several neighbors share
            // the facing, the first in that order decides the group.
            for (Direction direction : Direction.values()) {
                IonThrusterBlockEntity neighbor = WorldUtils.getTileEntity(IonThrusterBlockEntity.class, level, pos.relative(direction));
                if (neighbor != null && neighbor.getBlockState().getValue(IonThrusterBlock.FACING) == facing) return neighbor.group;
            }
            // The -1 tells the caller that no adjacent thruster with this facing exists.
            return -1;
        }

        /** RGB color (0..1 per channel) for a group; hues are spread by the golden ratio. */
        public static float[] groupColor(int groupId) {
            // For example, group 1 gives 0.618 and group 2 gives 1.236 % 1 = 0.236. Java's % keeps
            // the sign, so group -1 gives -0.618.
            float hue = groupId * 0.618034F % 1.0F;
            // Negative ids wrap into 0..1; for example, -0.618 becomes 0.382.
            if (hue < 0.0F) hue += 1.0F;
            int rgb = Color.HSBtoRGB(hue, 0.6F, 1.0F);
            // HSBtoRGB packs the colour as 0xAARRGGBB, and the shifts pull out the red, green and
            // blue bytes.
            return new float[]{(rgb >> 16 & 0xff) / 255.0F, (rgb >> 8 & 0xff) / 255.0F, (rgb & 0xff) / 255.0F};
        }

        /** The multiblock at the controller position, if it is formed. */
        @Nullable
        public static IMultiblock<?> findFormedArray(Level level, BlockPos controllerPos) {
            // Returns null when there is no block entity, it is not an IMultiblock, it has no
            // multiblock data, or the structure isn't formed.
            return WorldUtils.getTileEntity(level, controllerPos) instanceof IMultiblock<?> multiblock
                && multiblock.getMultiblock() != null && multiblock.getMultiblock().isFormed() ? multiblock : null;
        }

        /**
         * The key includes the dimension, so equal coordinates in different dimensions get
         * separate entries.
         */
        private record GroupCacheKey(ResourceKey<Level> dimension, BlockPos pos) {}

        private static final Map<GroupCacheKey, CachedGroups> GROUP_CACHE = new HashMap<>();
        /**
         * Calls made within one second reuse the last walk, so group changes made during that
         * window are not seen yet.
         */
        private static final long GROUP_CACHE_TTL_MS = 1000L;

        private record CachedGroups(List<Integer> groups, long expiresAt) {}

        /** Sorted distinct groups of the thrusters in a formed array; cached briefly per controller. */
        public static List<Integer> collectArrayGroups(Level level, BlockPos controllerPos) {
            GroupCacheKey key = new GroupCacheKey(level.dimension(), controllerPos);
            // The HashMap is not thread-safe, so every read, walk and write happens under this
            // lock. Entries are overwritten but never removed.
            synchronized (GROUP_CACHE) {
                CachedGroups cached = GROUP_CACHE.get(key);
                long now = System.currentTimeMillis();
                // The cached list instance is returned as is and is shared by every caller until
                // it expires.
                if (cached != null && cached.expiresAt() > now) return cached.groups();
                List<Integer> groups = new ArrayList<>();
                IMultiblock<?> multiblock = findFormedArray(level, controllerPos);
                // Missing or unformed arrays still cache an empty list.
                if (multiblock != null) {
                    for (BlockPos location : multiblock.getMultiblock().locations) {
                        IonThrusterBlockEntity thruster = WorldUtils.getTileEntity(IonThrusterBlockEntity.class, level, location);
                        // The contains check keeps each group id only once.
                        if (thruster != null && !groups.contains(thruster.group)) groups.add(thruster.group);
                    }
                }
                // Ascending order fixes the order of the group slices.
                groups.sort(Comparator.naturalOrder());
                GROUP_CACHE.put(key, new CachedGroups(groups, now + GROUP_CACHE_TTL_MS));
                return groups;
            }
        }

        /** Ghost state for a position: the held thruster's placement state, else its default state, else the current world state. */
        public static BlockState ghostStateFor(Level level, BlockPos ghostPos, Player player, InteractionHand hand, ItemStack heldStack, Vec3 hitVec, Direction hitFace) {
            BlockPlaceContext synthetic = new BlockPlaceContext(player, hand, heldStack, new BlockHitResult(hitVec, hitFace, ghostPos, false));
            BlockState state = heldStack.getItem() instanceof IonThrusterBlockItem item
                ? item.getBlock().getStateForPlacement(synthetic) : null;
            // Placement may produce no state. The item fallback uses the thruster's default state.
            // Any other held item, including an empty stack, shows the block already in the world.
            if (state == null) {
                state = heldStack.getItem() instanceof IonThrusterBlockItem item
                    ? item.getBlock().defaultBlockState() : level.getBlockState(ghostPos);
            }
            return state;
        }
    }

    // ========================================================================
    // Settings — server-authoritative, synced to client on change.
    // ========================================================================
    //
    // Each player has their own ThrusterPlacementSettings instance, held in:
    //   - SERVER_SETTINGS[uuid] on the logical server
    //   - CLIENT_SETTINGS on the local dist (only one player client-side)
    //
    // Mutating on the server (updateServer) sends the result to that player
    // via ThrusterPlacementSyncPacket.

    /**
     * Per-player placement settings (facing / snap / group). The radial modes
     * themselves live as static {@link mekanism.api.radial.RadialData}
     * constants in {@link ThrusterRadials}; this record holds their current
     * selections.
     *
     * <p>{@link #bound} identifies the multiblock array the player is linked
     * to. When bound, knownGroups is refreshed on every server-side update.
     */
    public record ThrusterPlacementSettings(
        ThrusterRadials.ThrusterFacingMode facing,
        ThrusterRadials.ThrusterSnapMode snap,
        boolean groupAuto,
        int forcedGroup,
        @Nullable BoundArray bound,
        List<Integer> knownGroups
    ) {
        /**
         * This value is used for players with no stored entry and for the client before its first
         * sync.
         */
        public static final ThrusterPlacementSettings DEFAULT = new ThrusterPlacementSettings(
            ThrusterRadials.ThrusterFacingMode.AUTO, ThrusterRadials.ThrusterSnapMode.FREE,
            true, 0, null, List.of()
        );

        /** Bound multiblock array — controller coordinates + dim. */
        public record BoundArray(
            ResourceKey<Level> dimension,
            BlockPos controllerPos
        ) {}

        /** Per-player server-side cache. SERVER_SETTINGS is keyed by player UUID. */
        private static final Map<UUID, ThrusterPlacementSettings> SERVER_SETTINGS = new ConcurrentHashMap<>();
        /** Per-client-process copy of the local player's settings. */
        private static volatile ThrusterPlacementSettings CLIENT_SETTINGS = DEFAULT;

        /** Server side reads the player's entry; client side (or a null player) uses the client copy. */
        public static ThrusterPlacementSettings get(@Nullable Player player) {
            // A null player always reads the client copy; the groups radial relies on this.
            if (player == null || player.level().isClientSide) return CLIENT_SETTINGS;
            // getOrDefault does not insert, so a player sees DEFAULT until their first
            // updateServer.
            return SERVER_SETTINGS.getOrDefault(player.getUUID(), DEFAULT);
        }

        /** Client-side: replace this process's settings. */
        public static void setClient(ThrusterPlacementSettings settings) {
            CLIENT_SETTINGS = settings;
        }

        /** Server-side: mutate + store for a player and push the result back to
         *  the client via {@link ThrusterPlacementSyncPacket}. The bound array's
         *  knownGroups is re-walked on every mutation. */
        public static ThrusterPlacementSettings updateServer(ServerPlayer player, UnaryOperator<ThrusterPlacementSettings> op) {
            // The group refresh runs after op, so a bind or unbind made in op is reflected in the
            // same update. The result is stored before sending so the packet matches the server
            // copy.
            ThrusterPlacementSettings next = op.apply(get(player)).withRefreshedGroups(player);
            SERVER_SETTINGS.put(player.getUUID(), next);
            ThrusterPlacementSyncPacket.send(player, next);
            return next;
        }

        /** Re-walks the bound multiblock array and updates {@link #knownGroups}.
         *  When unbound, clears knownGroups. */
        private ThrusterPlacementSettings withRefreshedGroups(ServerPlayer player) {
            // When already unbound with no groups, the same instance is returned and nothing is
            // allocated.
            if (bound == null) {
                return knownGroups.isEmpty() ? this
                    : new ThrusterPlacementSettings(facing, snap, groupAuto, forcedGroup, null, List.of());
            }
            // This may be up to the cache TTL (one second) old.
            Level boundLevel = player.serverLevel().getServer().getLevel(bound.dimension());
            List<Integer> fresh = boundLevel == null ? List.of()
                : ThrusterPlacementSupport.collectArrayGroups(boundLevel, bound.controllerPos());
            return new ThrusterPlacementSettings(facing, snap, groupAuto, forcedGroup, bound, fresh);
        }

        /** Drop a player's server-side settings. */
        public static void clearServer(UUID playerId) {
            // After removal, get returns DEFAULT for this player.
            SERVER_SETTINGS.remove(playerId);
        }

        /** True when the player has bound a thruster controller array. */
        public boolean isBound() { return bound != null; }

        /** The effective group used for new placements: the auto value when
         *  {@link #groupAuto} is on, else the explicitly forced group. */
        public int effectiveGroup(int autoGroup) {
            // For example, groupAuto=false with forcedGroup=3 yields 3 whatever autoGroup is.
            return groupAuto ? autoGroup : forcedGroup;
        }

        /** Gray label with the bound controller's coordinates. */
        public static Component boundLabel(BoundArray b) {
            BlockPos p = b.controllerPos();
            return Component.translatable("placement.fluxnautics.bound_label", p.getX(), p.getY(), p.getZ())
                .withStyle(ChatFormatting.GRAY);
        }
    }
}

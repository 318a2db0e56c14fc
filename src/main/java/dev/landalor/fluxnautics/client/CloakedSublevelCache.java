/*
 * Mirrors, per dimension, the set of sublevel UUIDs reported as cloaked, and answers whether a
 * sublevel or entity should currently be hidden from the local player. updateCloakedSublevels
 * diffs each new snapshot against the stored one and tells CloakRenderStateTracker which IDs began
 * or stopped cloaking, then replaces the stored map, so the tracker's fades follow membership
 * changes. The isCloaked checks treat a sublevel as visible while the player stands inside its
 * bounding box. The SubLevel overload also counts a running decloak fade as cloaked.
 */
package dev.landalor.fluxnautics.client;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CloakedSublevelCache {

    /**
     * Maps a dimension key to its cloaked sublevel IDs. After an update the values are the
     * caller's own Set instances, because putAll copies only the references.
     */
    public static final Map<ResourceKey<Level>, Set<UUID>> CLOAKED_SUBLEVELS =
            new Object2ObjectOpenHashMap<>();

    private CloakedSublevelCache() {}

    /**
     * Both diff passes compare against the previous snapshot, so they must run before the stored
     * map is replaced at the end.
     */
    public static void updateCloakedSublevels(
            final Map<ResourceKey<Level>, Set<UUID>> cloaked) {

        for (final Map.Entry<ResourceKey<Level>, Set<UUID>> entry : cloaked.entrySet()) {
            final Set<UUID> oldSet = CLOAKED_SUBLEVELS.get(entry.getKey());
            // A dimension missing from the previous snapshot makes all of its IDs new. The
            // tracker's putIfAbsent keeps an earlier start time if an ID was already cloaked under
            // another key.
            if (oldSet == null) {
                entry.getValue().forEach(CloakRenderStateTracker::onCloakActivated);
                continue;
            }
            for (final UUID id : entry.getValue()) {
                if (!oldSet.contains(id)) {
                    CloakRenderStateTracker.onCloakActivated(id);
                }
            }
        }

        // IDs present before but not now start a decloak fade. An ID that moved to another
        // dimension key is still cloaked and is skipped.
        for (final Map.Entry<ResourceKey<Level>, Set<UUID>> entry : CLOAKED_SUBLEVELS.entrySet()) {
            final Set<UUID> newSet = cloaked.get(entry.getKey());
            if (newSet == null) {
                entry.getValue().forEach(id -> {
                    if (!isCloakedInAny(cloaked, id)) CloakRenderStateTracker.onCloakDeactivated(id);
                });
                continue;
            }
            for (final UUID id : entry.getValue()) {
                if (!newSet.contains(id) && !isCloakedInAny(cloaked, id)) {
                    CloakRenderStateTracker.onCloakDeactivated(id);
                }
            }
        }

        // clear followed by putAll drops dimensions that are absent from the new snapshot instead
        // of merging them.
        CLOAKED_SUBLEVELS.clear();
        CLOAKED_SUBLEVELS.putAll(cloaked);
    }

    private static boolean isCloakedInAny(
            final Map<ResourceKey<Level>, Set<UUID>> cloaked, final UUID id) {
        for (final Set<UUID> ids : cloaked.values()) {
            if (ids.contains(id)) return true;
        }
        return false;
    }

    /**
     * The tracker is reset too, so no fade stamp outlives the cache that produced it.
     */
    public static void clear() {
        CLOAKED_SUBLEVELS.clear();
        CloakRenderStateTracker.clear();
    }

    public static boolean isEntityCloaked(final Entity entity) {
        // Exits early when nothing is cloaked, skipping sublevel lookups for every entity.
        if (isEmpty()) return false;

        final ClientSubLevel subLevel = Sable.HELPER.getContainingClient(entity);
        if (subLevel != null) {
            return isCloaked(subLevel);
        }

        // An entity that is not inside a sublevel is tested against sublevels overlapping a point
        // box grown by 0.5 around its position, so an entity at a cloaked hull is hidden with it.
        final double ex = entity.getX();
        final double ey = entity.getY();
        final double ez = entity.getZ();
        final BoundingBox3d entityQueryBounds =
                new BoundingBox3d(ex, ey, ez, ex, ey, ez).expand(0.5);
        final Iterable<SubLevel> intersecting =
                Sable.HELPER.getAllIntersecting(entity.level(), entityQueryBounds);
        for (final SubLevel subLevelIter : intersecting) {
            if (isCloaked(subLevelIter)) return true;
        }
        return false;
    }

    public static boolean isCloaked(final SubLevel subLevel) {
        // A running decloak fade counts as cloaked, so callers keep routing the sublevel through
        // getOpacity until the fade-in completes.
        if (CloakRenderStateTracker.isDecloaking(subLevel.getUniqueId())) {
            return true;
        }
        final Set<UUID> cloaked = CLOAKED_SUBLEVELS.get(subLevel.getLevel().dimension());
        if (cloaked == null || !cloaked.contains(subLevel.getUniqueId())) return false;
        // A player inside the bounds sees the sublevel; with no player present it stays cloaked.
        final LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            final Vec3 pos = player.position();
            return !subLevel.boundingBox().contains(pos.x, pos.y, pos.z);
        }
        return true;
    }

    /**
     * Unlike the SubLevel overload, this ignores decloak fades. It resolves the sublevel through
     * the container of the client's current level, not the level named by levelKey.
     */
    public static boolean isCloaked(
            final ResourceKey<Level> levelKey, final UUID sublevelId) {
        final Set<UUID> cloaked = CLOAKED_SUBLEVELS.get(levelKey);
        if (cloaked == null || !cloaked.contains(sublevelId)) return false;
        final LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && Minecraft.getInstance().level != null) {
            final SubLevelContainer container =
                    SubLevelContainer.getContainer(Minecraft.getInstance().level);
            if (container != null) {
                final SubLevel subLevel = container.getSubLevel(sublevelId);
                // An ID with no loaded sublevel counts as cloaked, as does the case with no
                // container, no player or no client level.
                return subLevel == null || !subLevel.boundingBox().contains(
                        player.position().x, player.position().y, player.position().z);
            }
        }
        return true;
    }

    public static boolean isEmpty() {
        return CLOAKED_SUBLEVELS.isEmpty();
    }

    /**
     * Returns the stored set itself, or an immutable empty set for a dimension with no entry.
     */
    public static Set<UUID> getCloakedForLevel(final ResourceKey<Level> levelKey) {
        return CLOAKED_SUBLEVELS.getOrDefault(levelKey, Collections.emptySet());
    }
}

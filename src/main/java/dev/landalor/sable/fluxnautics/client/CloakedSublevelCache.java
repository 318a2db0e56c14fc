package dev.landalor.sable.fluxnautics.client;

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

/**
 * Client-side cache for cloaked sublevels.
 * Used to determine if entities should be rendered cloaked.
 */
public final class CloakedSublevelCache {
    /**
     * Mapping of cloaked sublevels per level.
     */
    public static final Map<ResourceKey<Level>, Set<UUID>> CLOAKED_SUBLEVELS = new Object2ObjectOpenHashMap<>();

    private CloakedSublevelCache() {
        // Utility class
    }

    /**
     * Updates the cached list of cloaked sublevels.
     * Automatically detects newly cloaked entries and records them for animation effects.
     *
     * @param cloaked The new set of cloaked sublevels for each dimension
     */
    public static void updateCloakedSublevels(Map<ResourceKey<Level>, Set<UUID>> cloaked) {
        // Find newly cloaked sublevels and notify the tracker
        for (Map.Entry<ResourceKey<Level>, Set<UUID>> entry : cloaked.entrySet()) {
            // Both diff passes read the previous cache contents, so they must run before the cache
            // is replaced at the end.
            Set<UUID> oldSet = CLOAKED_SUBLEVELS.get(entry.getKey());
            if (oldSet == null) {
                // New dimension with cloaked sublevels - all are newly cloaked
                entry.getValue().forEach(CloakRenderStateTracker::onCloakActivated);
            } else {
                // Check for newly added UUIDs
                for (UUID id : entry.getValue()) {
                    if (!oldSet.contains(id)) {
                        CloakRenderStateTracker.onCloakActivated(id);
                    }
                }
            }
        }

        // Find newly de-cloaked sublevels and notify the tracker
        for (Map.Entry<ResourceKey<Level>, Set<UUID>> entry : CLOAKED_SUBLEVELS.entrySet()) {
            // An id that moves from one dimension key to another is still cloaked, so it is not
            // reported deactivated.
            Set<UUID> newSet = cloaked.get(entry.getKey());
            if (newSet == null) {
                // Dimension no longer has cloaked sublevels - all are newly de-cloaked
                entry.getValue().forEach(id -> {
                    if (!isCloakedInAny(cloaked, id)) {
                        CloakRenderStateTracker.onCloakDeactivated(id);
                    }
                });
            } else {
                // Check for removed UUIDs
                for (UUID id : entry.getValue()) {
                    if (!newSet.contains(id) && !isCloakedInAny(cloaked, id)) {
                        CloakRenderStateTracker.onCloakDeactivated(id);
                    }
                }
            }
        }

        // The incoming sets are stored as the same objects, not copies, so later changes to them
        // show up in the cache.
        CLOAKED_SUBLEVELS.clear();
        CLOAKED_SUBLEVELS.putAll(cloaked);
    }

    private static boolean isCloakedInAny(Map<ResourceKey<Level>, Set<UUID>> cloaked, UUID id) {
        for (Set<UUID> ids : cloaked.values()) {
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears all cached cloaked sublevels.
     */
    public static void clear() {
        CLOAKED_SUBLEVELS.clear();
        // The tracker is cleared as well, so no animation state outlives the cached ids.
        CloakRenderStateTracker.clear();
    }

    /**
     * Checks if an entity is on a cloaked sublevel.
     * Uses a quick world-position check first, then falls back to sublevel intersection test.
     *
     * @param entity The entity to check
     * @return true if the entity is on a cloaked sublevel
     */
    public static boolean isEntityCloaked(Entity entity) {
        // This exit ignores the fade-in state. An entity near a sublevel that is still fading in
        // counts as uncloaked once the cache is empty.
        if (isEmpty()) {
            return false;
        }

        // Quick check: is the entity's world position inside a cloaked sublevel's projected bounds?
        ClientSubLevel subLevel = Sable.HELPER.getContainingClient(entity);
        // An entity inside a sublevel is judged by that sublevel alone. The intersection search
        // below runs only when it is inside none.
        if (subLevel != null) {
            return isCloaked(subLevel);
        }

        // Fallback: use intersection test with slightly expanded bounds
        double ex = entity.getX();
        double ey = entity.getY();
        double ez = entity.getZ();
        // A small expand just to widen the spatial query slightly
        BoundingBox3d entityQueryBounds = new BoundingBox3d(ex, ey, ez, ex, ey, ez).expand(0.5);
        Iterable<SubLevel> intersecting = Sable.HELPER.getAllIntersecting(entity.level(), entityQueryBounds);
        // One cloaked intersecting sublevel is enough to hide the entity.
        for (SubLevel subLevelIter : intersecting) {
            if (isCloaked(subLevelIter)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if a specific sublevel is cloaked.
     * Also returns true if the sublevel is in its de-cloaking (fade-in) animation phase.
     *
     * <p>If the local player is inside the sublevel's bounding box, the cloak is bypassed
     * and this method returns false (sublevel is visible/interactable).</p>
     *
     * @param subLevel The sublevel to check
     * @return true if the sublevel is cloaked or in fade-in phase, unless the local player is inside its bounds
     */
    public static boolean isCloaked(SubLevel subLevel) {
        // Check if in de-cloaking animation phase (still rendered as cloaked)
        if (CloakRenderStateTracker.isDecloaking(subLevel.getUniqueId())) {
            // The fade-in check comes before the player-inside bypass, so a decloaking sublevel
            // counts as cloaked even with the player inside it.
            return true;
        }

        // The lookup is keyed by the sublevel's own level, not by the client's current level.
        Set<UUID> cloaked = CLOAKED_SUBLEVELS.get(subLevel.getLevel().dimension());
        if (cloaked != null && cloaked.contains(subLevel.getUniqueId())) {
            // Check if local player is inside the sublevel's bounds
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) {
                Vec3 pos = player.position();
                if (subLevel.boundingBox().contains(pos.x, pos.y, pos.z)) {
                    // Player is inside: cloak fully bypassed
                    return false;
                }
            }
            // With no local player the cloak always applies.
            return true;
        }

        return false;
    }

    /**
     * Checks if a specific sublevel is cloaked in a specific level.
     *
     * <p>If the local player is inside the sublevel's bounding box, the cloak is bypassed
     * and this method returns false (sublevel is visible/interactable).</p>
     *
     * @param levelKey The dimension of the level
     * @param sublevelId The UUID of the sublevel to check
     * @return true if the sublevel is cloaked in the given level, unless the local player is inside its bounds
     */
    public static boolean isCloaked(ResourceKey<Level> levelKey, UUID sublevelId) {
        // Unlike the SubLevel overload, this one ignores the fade-in phase. It also looks the
        // sublevel up in the client's current level rather than in levelKey.
        Set<UUID> cloaked = CLOAKED_SUBLEVELS.get(levelKey);
        if (cloaked != null && cloaked.contains(sublevelId)) {
            // Check if local player is inside the sublevel's bounds
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null && Minecraft.getInstance().level != null) {
                SubLevelContainer container = SubLevelContainer.getContainer(Minecraft.getInstance().level);
                if (container != null) {
                    // If the id is not found in the current level's container, the bypass is
                    // skipped and the sublevel counts as cloaked.
                    SubLevel sublevel = container.getSubLevel(sublevelId);
                    if (sublevel != null && sublevel.boundingBox().contains(player.position().x, player.position().y, player.position().z)) {
                        // Player is inside: cloak fully bypassed
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Checks whether no cloaked sublevels are cached.
     *
     * @return true if no level has cloaked sublevels cached
     */
    public static boolean isEmpty() {
        return CLOAKED_SUBLEVELS.isEmpty();
    }

    /**
     * Gets the set of cloaked sublevel UUIDs for a given level.
     *
     * @param levelKey The dimension to query
     * @return The set of cloaked sublevel UUIDs, or an empty immutable set if none
     */
    public static Set<UUID> getCloakedForLevel(ResourceKey<Level> levelKey) {
        // Callers get the stored set itself when one exists, and an immutable empty set otherwise.
        return CLOAKED_SUBLEVELS.getOrDefault(levelKey, Collections.emptySet());
    }
}

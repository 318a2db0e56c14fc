package dev.landalor.sable.fluxnautics.client;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks the cloak activation times for smooth teleportation effects when cloak is toggled.
 */
public final class CloakRenderStateTracker {
    private static final float CLOAK_DURATION_MS = 1500.0f; // 1.5 second animation
    private static final float DECLOAK_DURATION_MS = 1500.0f; // 1.5 second animation
    private static final double PROXIMITY_REVEAL_DISTANCE = 6.0;
    private static final float PROXIMITY_MAX_OPACITY = 0.98f;

    // Map of sublevel UUID to the time (in milliseconds) when cloaking was activated
    private static final Map<UUID, Long> CLOAK_START_TIMES = new HashMap<>();
    // Map of sublevel UUID to the time (in milliseconds) when cloaking was deactivated (for fade-in)
    private static final Map<UUID, Long> DECLOAK_START_TIMES = new HashMap<>();

    private CloakRenderStateTracker() {
        // Utility class
    }

    /**
     * Called when a sublevel becomes cloaked for the client.
     * Records the start time for the cloak animation.
     */
    public static void onCloakActivated(UUID sublevelId) {
        long now = System.currentTimeMillis();
        // putIfAbsent keeps the first start time, so repeated activation reports do not restart
        // the fade-out.
        CLOAK_START_TIMES.putIfAbsent(sublevelId, now);
        // Clear any fade-in animation
        DECLOAK_START_TIMES.remove(sublevelId);
    }

    /**
     * Called when a sublevel is no longer cloaked for the client.
     * Starts the fade-in animation.
     */
    public static void onCloakDeactivated(UUID sublevelId) {
        long now = System.currentTimeMillis();
        if (CLOAK_START_TIMES.containsKey(sublevelId)) {
            // Only start fade-in if we had been cloaked
            DECLOAK_START_TIMES.put(sublevelId, now);
        }
        // The removal must come after the containsKey check, because that check needs the entry to
        // still be present.
        CLOAK_START_TIMES.remove(sublevelId);
    }

    /**
     * Checks if a sublevel is currently in the de-cloaking (fade-in) phase.
     */
    public static boolean isDecloaking(UUID sublevelId) {
        if (!DECLOAK_START_TIMES.containsKey(sublevelId)) {
            return false;
        }
        long startTime = DECLOAK_START_TIMES.get(sublevelId);
        long elapsed = System.currentTimeMillis() - startTime;
        // Expired entries are removed here, so a plain query also prunes the map.
        if (elapsed >= DECLOAK_DURATION_MS) {
            DECLOAK_START_TIMES.remove(sublevelId);
            return false;
        }
        return true;
    }

    /**
     * Clears all cached cloak animation times.
     */
    public static void clear() {
        CLOAK_START_TIMES.clear();
        DECLOAK_START_TIMES.clear();
    }

    /**
     * Calculates the opacity for a sublevel based on its cloak state and animation progress.
     *
     * @param subLevel The sublevel to calculate opacity for
     * @return Opacity value from 0.0 (invisible) to 1.0 (fully visible)
     */
    public static float getOpacity(ClientSubLevel subLevel) {
        UUID id = subLevel.getUniqueId();

        // Check for de-cloaking animation (fade-in)
        Long decloakStart = DECLOAK_START_TIMES.get(id);
        if (decloakStart != null) {
            long elapsed = System.currentTimeMillis() - decloakStart;
            // For example, 750 ms into the fade-in gives opacity 0.5. Once it reaches 1, the entry
            // is dropped and later calls take the cloaked path below.
            float decloakOpacity = Math.min(1.0f, (float) elapsed / DECLOAK_DURATION_MS);
            if (decloakOpacity >= 1.0f) {
                DECLOAK_START_TIMES.remove(id);
            }
            // Proximity can raise opacity during the fade-in but never lower it.
            return Math.max(decloakOpacity, getProximityOpacity(subLevel));
        }

        if (!CloakedSublevelCache.isCloaked(subLevel)) {
            return 1.0f;
        }

        long now = System.currentTimeMillis();
        long startTime = CLOAK_START_TIMES.getOrDefault(id, 0L);
        // If not in the map, it was cloaked from the start, so it should be fully faded immediately
        long elapsed = now - startTime;
        // For example, 300 ms after activation gives 1 - 0.2 = 0.8. With the 0 default, elapsed is
        // the full epoch time, so this is 0.
        float fadeOpacity = 1.0f - Math.min(1.0f, (float) elapsed / CLOAK_DURATION_MS);
        
        float proximityOpacity = getProximityOpacity(subLevel);
        
        // We use the maximum of fade and proximity opacity to allow smooth transition
        // between the 'cloaked' fade and 'proximity' reveal.
        return Math.max(fadeOpacity, proximityOpacity);
    }

    /**
     * Returns 0 with no local player and 1 inside the box. Otherwise it ramps linearly from 0.98
     * down to 0 over 6 blocks from the box surface.
     */
    private static float getProximityOpacity(ClientSubLevel subLevel) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return 0.0f;
        }

        Vec3 playerPos = player.position();
        BoundingBox3dc bounds = subLevel.boundingBox();

        // A player inside the bounding box sees the sublevel fully
        if (bounds.contains(playerPos.x, playerPos.y, playerPos.z)) {
            return 1.0f;
        }

        // Calculate distance to bounding box
        double distX = Math.max(0, Math.max(bounds.minX() - playerPos.x, playerPos.x - bounds.maxX()));
        double distY = Math.max(0, Math.max(bounds.minY() - playerPos.y, playerPos.y - bounds.maxY()));
        double distZ = Math.max(0, Math.max(bounds.minZ() - playerPos.z, playerPos.z - bounds.maxZ()));

        // A per-axis gap is zero when the player lies within the box's span on that axis, so this
        // is the distance to the nearest point of the box.
        double distanceSq = distX * distX + distY * distY + distZ * distZ;
        double distance = Math.sqrt(distanceSq);

        if (distance < PROXIMITY_REVEAL_DISTANCE) {
            // Linearly interpolate opacity from MAX_OPACITY to 0 between distance 0 and PROXIMITY_REVEAL_DISTANCE
            float factor = 1.0f - (float)(distance / PROXIMITY_REVEAL_DISTANCE);
            // For example, 3 blocks away gives 0.5 * 0.98 = 0.49. The cap keeps the sublevel
            // slightly see-through until the player is inside it.
            return factor * PROXIMITY_MAX_OPACITY;
        }

        return 0.0f;
    }
}

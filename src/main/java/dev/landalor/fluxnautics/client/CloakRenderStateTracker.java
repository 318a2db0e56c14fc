/*
 * Keeps per-sublevel timestamps for when a cloak or decloak began and turns them into a render
 * opacity between 0 and 1. CloakedSublevelCache calls onCloakActivated and onCloakDeactivated when
 * the cloaked set changes. Renderers then call getOpacity, which fades a cloaking sublevel out and
 * a decloaking one back in over 1.5 seconds. A distance-based reveal term lets the nearby local
 * player see a cloaked hull whatever the fade says.
 */
package dev.landalor.fluxnautics.client;

import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public final class CloakRenderStateTracker {

    /**
     * Durations are in milliseconds and kept as float, so a long elapsed time divided by them is a
     * floating-point fraction.
     */
    private static final float CLOAK_DURATION_MS = 1500.0f;
    private static final float DECLOAK_DURATION_MS = 1500.0f;
    private static final double PROXIMITY_REVEAL_DISTANCE = 6.0;
    private static final float PROXIMITY_MAX_OPACITY = 0.98f;

    /**
     * Both maps are keyed by sublevel UUID and hold System.currentTimeMillis start stamps; the
     * activate and deactivate methods move an ID from one map to the other.
     */
    private static final Map<UUID, Long> CLOAK_START_TIMES = new HashMap<>();
    private static final Map<UUID, Long> DECLOAK_START_TIMES = new HashMap<>();

    private CloakRenderStateTracker() {}

    public static void onCloakActivated(final UUID sublevelId) {
        // putIfAbsent keeps the original start, so a repeated activation for an ID that is already
        // cloaked does not restart its fade-out.
        CLOAK_START_TIMES.putIfAbsent(sublevelId, System.currentTimeMillis());
        DECLOAK_START_TIMES.remove(sublevelId);
    }

    public static void onCloakDeactivated(final UUID sublevelId) {
        // A decloak fade starts only for IDs that had a cloak start, so deactivating an unknown ID
        // leaves both maps unchanged.
        if (CLOAK_START_TIMES.containsKey(sublevelId)) {
            DECLOAK_START_TIMES.put(sublevelId, System.currentTimeMillis());
        }
        CLOAK_START_TIMES.remove(sublevelId);
    }

    /**
     * Entries are pruned lazily here: once 1500 ms have passed, the decloak stamp is removed and
     * the sublevel no longer counts as decloaking.
     */
    public static boolean isDecloaking(final UUID sublevelId) {
        if (!DECLOAK_START_TIMES.containsKey(sublevelId)) return false;
        final long startTime = DECLOAK_START_TIMES.get(sublevelId);
        final long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= DECLOAK_DURATION_MS) {
            DECLOAK_START_TIMES.remove(sublevelId);
            return false;
        }
        return true;
    }

    public static void clear() {
        CLOAK_START_TIMES.clear();
        DECLOAK_START_TIMES.clear();
    }

    public static float getOpacity(final ClientSubLevel subLevel) {
        final UUID id = subLevel.getUniqueId();

        // A decloak entry takes precedence. Opacity climbs linearly from 0 at the stamp to 1 after
        // 1500 ms (750 ms elapsed gives 0.5), and the entry is dropped once it reaches 1.
        final Long decloakStart = DECLOAK_START_TIMES.get(id);
        if (decloakStart != null) {
            final long elapsed = System.currentTimeMillis() - decloakStart;
            final float decloakOpacity = Math.min(1.0f, elapsed / DECLOAK_DURATION_MS);
            if (decloakOpacity >= 1.0f) DECLOAK_START_TIMES.remove(id);
            return Math.max(decloakOpacity, getProximityOpacity(subLevel));
        }

        // isCloaked also returns false while the player stands inside the sublevel's bounds, which
        // yields full opacity.
        if (!CloakedSublevelCache.isCloaked(subLevel)) return 1.0f;

        // A missing start time defaults to 0, so elapsed is huge, the fade term is 0, and only
        // proximity can show the hull.
        final long startTime = CLOAK_START_TIMES.getOrDefault(id, 0L);
        final long elapsed = System.currentTimeMillis() - startTime;
        final float fadeOpacity = 1.0f - Math.min(1.0f, elapsed / CLOAK_DURATION_MS);
        final float proximityOpacity = getProximityOpacity(subLevel);
        return Math.max(fadeOpacity, proximityOpacity);
    }

    private static float getProximityOpacity(final ClientSubLevel subLevel) {
        final LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return 0.0f;

        final Vec3 playerPos = player.position();
        final BoundingBox3dc bounds = subLevel.boundingBox();

        if (bounds.contains(playerPos.x, playerPos.y, playerPos.z)) {
            return 1.0f;
        }

        // Each axis gives the gap to the box, clamped to 0 when the player is within the box's
        // span on that axis; together they form the distance to the nearest point of the box.
        final double distX = Math.max(0, Math.max(bounds.minX() - playerPos.x, playerPos.x - bounds.maxX()));
        final double distY = Math.max(0, Math.max(bounds.minY() - playerPos.y, playerPos.y - bounds.maxY()));
        final double distZ = Math.max(0, Math.max(bounds.minZ() - playerPos.z, playerPos.z - bounds.maxZ()));
        final double distanceSq = distX * distX + distY * distY + distZ * distZ;
        final double distance = Math.sqrt(distanceSq);

        // The falloff is linear: at 3 blocks the result is (1 - 3/6) * 0.98 = 0.49, and at 6 or
        // more blocks the proximity term is 0.
        if (distance < PROXIMITY_REVEAL_DISTANCE) {
            final float factor = 1.0f - (float) (distance / PROXIMITY_REVEAL_DISTANCE);
            return factor * PROXIMITY_MAX_OPACITY;
        }
        return 0.0f;
    }
}

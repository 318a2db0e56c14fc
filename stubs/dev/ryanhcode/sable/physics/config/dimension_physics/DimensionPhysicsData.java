// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

// Per-level gravity and air pressure; levels without their own data use DEFAULT.
public record DimensionPhysicsData(Vector3dc gravity, double airPressure) {
    public static final DimensionPhysicsData DEFAULT = new DimensionPhysicsData(new Vector3d(0.0, -9.81, 0.0), 1.0);
    private static final Map<Level, DimensionPhysicsData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static void set(Level level, DimensionPhysicsData data) {
        DATA.put(level, data);
    }

    public static DimensionPhysicsData get(Level level) {
        return DATA.getOrDefault(level, DEFAULT);
    }

    public static Vector3d getGravity(Level level, Vector3dc position) {
        return new Vector3d(get(level).gravity());
    }

    public static double getAirPressure(Level level, Vector3dc position) {
        return get(level).airPressure();
    }
}

package dev.landalor.fluxnautics.index;

import dev.landalor.fluxnautics.util.NBTHelper;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Driver settings and the vectoring maths shared by the thruster drivers and the client renderer.
 */
public final class ThrusterDriverHelper {

    /**
     * Settings of a VECTOR group. Manual: {@code vector} is a deflection in the ship's frame, each
     * axis -1..1, that every thruster of the group tilts toward (the part along a thruster's own
     * axis is ignored). Auto: {@code vector} is a world-space direction the thrust is steered
     * toward each physics step. Mutable so redstone can drive the axes.
     */
    public static final class VectorDriverData {
        private boolean auto;
        private final Vector3d vector = new Vector3d();

        public VectorDriverData(boolean auto, double x, double y, double z) {
            this.auto = auto;
            setAxis(Direction.Axis.X, x);
            setAxis(Direction.Axis.Y, y);
            setAxis(Direction.Axis.Z, z);
        }

        public boolean auto() {
            return auto;
        }

        public Vector3dc vector() {
            return vector;
        }

        /** Sets one axis; manual deflections are clamped to -1..1. */
        public void setAxis(Direction.Axis axis, double value) {
            if (!auto) value = Math.clamp(value, -1.0, 1.0);
            switch (axis) {
                case X -> vector.x = value;
                case Y -> vector.y = value;
                case Z -> vector.z = value;
            }
        }

        public double getAxis(Direction.Axis axis) {
            return switch (axis) {
                case X -> vector.x;
                case Y -> vector.y;
                case Z -> vector.z;
            };
        }

        /**
         * Manual thrust for a thruster whose exhaust points along {@code facing}: the straight
         * thrust plus the deflection across it, so it is not unit length. Null when the
         * deflection leaves this thruster straight.
         */
        @Nullable
        public Vector3d manualVectoring(Direction facing) {
            Vector3d straight = straight(facing.getOpposite());
            Vector3d deflection = new Vector3d(vector).fma(-vector.dot(straight), straight);
            if (deflection.lengthSquared() < 1.0E-12) return null;
            return straight.add(deflection);
        }

        public CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("auto", auto);
            tag.put("vector", NBTHelper.writeVector3d(vector));
            return tag;
        }

        public static VectorDriverData read(CompoundTag tag) {
            Vector3d v = NBTHelper.readVector3d(tag.getList("vector", Tag.TAG_DOUBLE));
            return new VectorDriverData(tag.getBoolean("auto"), v.x, v.y, v.z);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VectorDriverData other && auto == other.auto && vector.equals(other.vector);
        }

        @Override
        public int hashCode() {
            return Objects.hash(auto, vector);
        }

        @Override
        public String toString() {
            return "VectorDriverData[auto=" + auto + ", vector=" + vector.x + "," + vector.y + "," + vector.z + "]";
        }
    }

    /** Settings of a HOVER group: the world height its ship's centre of mass is held at. */
    public record HoverDriverData(double height) {

        public CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("height", height);
            return tag;
        }

        public static HoverDriverData read(CompoundTag tag) {
            return new HoverDriverData(tag.getDouble("height"));
        }
    }

    /** Per-thruster state of the HOVER controller: the integral of the height error. */
    public static final class HoverState {
        public double integral;
    }

    /** Unit vector of a direction. */
    public static Vector3d straight(Direction direction) {
        return new Vector3d(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    /**
     * Auto vectoring: the thrust of a thruster pushing along {@code thrustDir}, tilted toward the
     * ship-frame {@code target} as far as the -1..1 deflection allows. Unit length. A target
     * out of reach (even behind) gives the largest tilt toward it; one straight behind gives
     * straight thrust.
     */
    public static Vector3d steerToward(Direction thrustDir, Vector3dc target) {
        Vector3d straight = straight(thrustDir);
        double along = target.dot(straight);
        Vector3d across = new Vector3d(target).fma(-along, straight);
        double maxAcross = maxAbs(across);
        if (maxAcross < 1.0E-9) return straight;
        Vector3d deflection = along > 0.0 ? across.div(along, new Vector3d()) : null;
        if (deflection == null || maxAbs(deflection) > 1.0) {
            deflection = across.div(maxAcross);
        }
        return straight.add(deflection).normalize();
    }

    private static double maxAbs(Vector3dc v) {
        return Math.max(Math.abs(v.x()), Math.max(Math.abs(v.y()), Math.abs(v.z())));
    }

    /** A number from a computer table; a missing key gives the fallback. */
    public static double getNumber(Map<?, ?> raw, String key, double fallback) {
        Object value = raw.get(key);
        if (value == null) return fallback;
        if (!(value instanceof Number number)) throw new IllegalStateException("Expected a number for '" + key + "', got " + value);
        return number.doubleValue();
    }

    /** A boolean from a computer table; a missing key gives the fallback. */
    public static boolean getBoolean(Map<?, ?> raw, String key, boolean fallback) {
        Object value = raw.get(key);
        if (value == null) return fallback;
        if (!(value instanceof Boolean bool)) throw new IllegalStateException("Expected a boolean for '" + key + "', got " + value);
        return bool;
    }

    /** Rejects table keys the driver does not know. */
    public static void requireKnownKeys(Map<?, ?> raw, String... known) {
        for (Object key : raw.keySet()) {
            boolean found = false;
            for (String k : known) {
                if (k.equals(key)) {
                    found = true;
                    break;
                }
            }
            if (!found) throw new IllegalStateException("Unknown driver setting: " + key);
        }
    }

    private ThrusterDriverHelper() {
    }
}

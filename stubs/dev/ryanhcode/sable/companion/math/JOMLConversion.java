// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class JOMLConversion {
    public static final Vector3dc ZERO = new Vector3d();
    public static final Vector3dc ONE = new Vector3d(1.0);

    private JOMLConversion() {
    }

    public static Vector3d toJOML(Position pos) {
        return new Vector3d(pos.x(), pos.y(), pos.z());
    }

    public static Vector3d toJOML(Position pos, Vector3d dest) {
        return dest.set(pos.x(), pos.y(), pos.z());
    }

    public static Vec3 toMojang(Vector3dc vec) {
        return new Vec3(vec.x(), vec.y(), vec.z());
    }

    public static Vector3d atLowerCornerOf(Vec3i pos) {
        return new Vector3d(pos.getX(), pos.getY(), pos.getZ());
    }

    public static Vector3d atCenterOf(Vec3i pos) {
        return new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }
}

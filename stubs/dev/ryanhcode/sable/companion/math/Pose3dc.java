// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    Vector3dc scale();

    Vector3d transformPosition(Vector3d point);

    default Vector3d transformPosition(Vector3dc point, Vector3d dest) {
        return this.transformPosition(dest.set(point));
    }

    Vector3d transformPositionInverse(Vector3d point);

    default Vec3 transformPosition(Vec3 point) {
        Vector3d v = this.transformPosition(new Vector3d(point.x, point.y, point.z));
        return new Vec3(v.x, v.y, v.z);
    }

    default Vec3 transformPositionInverse(Vec3 point) {
        Vector3d v = this.transformPositionInverse(new Vector3d(point.x, point.y, point.z));
        return new Vec3(v.x, v.y, v.z);
    }

    Vector3d transformNormal(Vector3d normal);

    Vector3d transformNormalInverse(Vector3d normal);

    Vec3 transformNormalInverse(Vec3 normal);
}

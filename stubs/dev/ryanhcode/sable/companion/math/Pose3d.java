// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

// world = orientation * ((local - rotationPoint) * scale) + position
public class Pose3d implements Pose3dc {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d rotationPoint = new Vector3d();
    private final Vector3d scale = new Vector3d(1.0);

    public Pose3d() {
    }

    public Pose3d(Vector3dc position, Quaterniondc orientation, Vector3dc rotationPoint, Vector3dc scale) {
        this.position.set(position);
        this.orientation.set(orientation);
        this.rotationPoint.set(rotationPoint);
        this.scale.set(scale);
    }

    public Pose3d(Pose3dc other) {
        this.set(other);
    }

    public Pose3d set(Pose3dc other) {
        this.position.set(other.position());
        this.orientation.set(other.orientation());
        this.rotationPoint.set(other.rotationPoint());
        this.scale.set(other.scale());
        return this;
    }

    @Override
    public Vector3d position() {
        return this.position;
    }

    @Override
    public Quaterniond orientation() {
        return this.orientation;
    }

    @Override
    public Vector3d rotationPoint() {
        return this.rotationPoint;
    }

    @Override
    public Vector3d scale() {
        return this.scale;
    }

    @Override
    public Vector3d transformPosition(Vector3d point) {
        point.sub(this.rotationPoint).mul(this.scale);
        this.orientation.transform(point);
        return point.add(this.position);
    }

    @Override
    public Vector3d transformPositionInverse(Vector3d point) {
        point.sub(this.position);
        this.orientation.transformInverse(point);
        return point.div(this.scale).add(this.rotationPoint);
    }

    @Override
    public Vector3d transformNormal(Vector3d normal) {
        return this.orientation.transform(normal);
    }

    @Override
    public Vector3d transformNormalInverse(Vector3d normal) {
        return this.orientation.transformInverse(normal);
    }

    public Vec3 transformNormalInverse(Vec3 normal) {
        Vector3d result = transformNormalInverse(new Vector3d(normal.x, normal.y, normal.z));
        return new Vec3(result.x, result.y, result.z);
    }

    public Pose3d lerp(Pose3dc other, double t, Pose3d dest) {
        dest.position.set(this.position).lerp(other.position(), t);
        this.orientation.slerp(other.orientation(), t, dest.orientation);
        dest.rotationPoint.set(this.rotationPoint).lerp(other.rotationPoint(), t);
        dest.scale.set(this.scale).lerp(other.scale(), t);
        return dest;
    }
}

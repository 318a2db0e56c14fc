// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.mass;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

// Sums unit cubes of mass: total mass, first moment, second moment and the cubes' own inertia.
public class MassData {
    private double mass;
    private final Vector3d firstMoment = new Vector3d();
    private final Matrix3d secondMoment = new Matrix3d().zero();
    private double cubeInertia;
    private final Vector3d centerOfMass = new Vector3d();
    private final Matrix3d inertiaTensor = new Matrix3d();
    // Moments are taken about the first point added, so far-out plot coordinates keep their precision.
    private @Nullable Vector3d origin;

    public void addMass(Vector3dc point, double pointMass) {
        if (this.origin == null) this.origin = new Vector3d(point);
        Vector3d p = new Vector3d(point).sub(this.origin);
        this.mass += pointMass;
        this.firstMoment.fma(pointMass, p);
        this.secondMoment.add(outer(p, p, pointMass));
        this.cubeInertia += pointMass / 6.0;
    }

    public double getMass() {
        return this.mass;
    }

    public boolean isInvalid() {
        return !(this.mass > 0.0) || !Double.isFinite(this.mass);
    }

    public @Nullable Vector3dc getCenterOfMass() {
        if (this.isInvalid()) return null;
        return this.centerOfMass.set(this.firstMoment).div(this.mass).add(this.origin);
    }

    // Inertia about the centre of mass: I = tr(S) * Id - S, with S the second moment about the centre.
    public Matrix3dc getInertiaTensor() {
        if (this.isInvalid()) return this.inertiaTensor.zero();
        Vector3d com = new Vector3d(this.getCenterOfMass()).sub(this.origin);
        Matrix3d s = new Matrix3d(this.secondMoment).sub(outer(com, com, this.mass));
        double trace = s.m00 + s.m11 + s.m22;
        this.inertiaTensor.identity().scale(trace).sub(s);
        this.inertiaTensor.m00 += this.cubeInertia;
        this.inertiaTensor.m11 += this.cubeInertia;
        this.inertiaTensor.m22 += this.cubeInertia;
        return this.inertiaTensor;
    }

    private static Matrix3d outer(Vector3dc a, Vector3dc b, double scale) {
        return new Matrix3d(
                a.x() * b.x() * scale, a.y() * b.x() * scale, a.z() * b.x() * scale,
                a.x() * b.y() * scale, a.y() * b.y() * scale, a.z() * b.y() * scale,
                a.x() * b.z() * scale, a.y() * b.z() * scale, a.z() * b.z() * scale);
    }
}

// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Matrix3d;
import org.joml.Vector3d;
import org.joml.Vector3dc;

// Velocities of one body, in world space. Impulses change them at once.
public class RigidBodyHandle {
    private final ServerSubLevel subLevel;
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();
    private boolean awake = true;

    public RigidBodyHandle(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public static RigidBodyHandle of(ServerSubLevel subLevel) {
        return subLevel.getContainer().physicsSystem().getPhysicsHandle(subLevel);
    }

    public ServerSubLevel getSubLevel() {
        return this.subLevel;
    }

    public boolean isValid() {
        return !this.subLevel.isRemoved();
    }

    public boolean isAwake() {
        return this.awake;
    }

    public void wakeUp() {
        this.awake = true;
    }

    // World-space linear impulse.
    public void applyLinearImpulse(Vector3dc impulse) {
        double mass = this.subLevel.getMassTracker().getMass();
        this.linearVelocity.fma(mass > 0.0 ? 1.0 / mass : 1.0, impulse);
    }

    // Local-space linear and angular impulses.
    public void applyLinearAndAngularImpulse(Vector3dc linear, Vector3dc angular, boolean wakeUp) {
        MassData mass = this.subLevel.getMassTracker();
        Vector3d worldLinear = this.subLevel.logicalPose().transformNormal(new Vector3d(linear));
        this.applyLinearImpulse(worldLinear);
        Matrix3d inertia = new Matrix3d(mass.getInertiaTensor());
        if (inertia.determinant() != 0.0) {
            Vector3d deltaOmega = inertia.invert().transform(new Vector3d(angular));
            this.angularVelocity.add(this.subLevel.logicalPose().transformNormal(deltaOmega));
        }
        if (wakeUp) this.awake = true;
    }

    // World-space velocity changes.
    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        this.linearVelocity.add(linear);
        this.angularVelocity.add(angular);
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(this.linearVelocity);
    }

    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(this.angularVelocity);
    }

    public void setLinearVelocity(Vector3dc velocity) {
        this.linearVelocity.set(velocity);
    }

    public void setAngularVelocity(Vector3dc velocity) {
        this.angularVelocity.set(velocity);
    }
}

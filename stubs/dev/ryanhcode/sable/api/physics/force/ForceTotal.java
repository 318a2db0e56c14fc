// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import org.joml.Vector3d;
import org.joml.Vector3dc;

// Sum of the impulses queued for one physics step, in the body's local frame.
public class ForceTotal {
    private final Vector3d linearImpulse = new Vector3d();
    private final Vector3d angularImpulse = new Vector3d();

    public void applyLinearImpulse(Vector3dc impulse) {
        this.linearImpulse.add(impulse);
    }

    public void applyTorqueImpulse(Vector3dc torque) {
        this.angularImpulse.add(torque);
    }

    public void applyLinearAndAngularImpulse(Vector3dc linear, Vector3dc angular) {
        this.linearImpulse.add(linear);
        this.angularImpulse.add(angular);
    }

    // Torque about the centre of mass is (point - com) x impulse.
    public void applyImpulseAtPoint(MassData massData, Vector3dc point, Vector3dc impulse) {
        this.linearImpulse.add(impulse);
        Vector3dc com = massData.getCenterOfMass();
        if (com != null) {
            this.angularImpulse.add(new Vector3d(point).sub(com).cross(impulse));
        }
    }

    public Vector3dc getLinearImpulse() {
        return this.linearImpulse;
    }

    public Vector3dc getAngularImpulse() {
        return this.angularImpulse;
    }

    public void reset() {
        this.linearImpulse.zero();
        this.angularImpulse.zero();
    }
}

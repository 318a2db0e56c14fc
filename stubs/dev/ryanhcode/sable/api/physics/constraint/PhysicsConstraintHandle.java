// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.constraint;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class PhysicsConstraintHandle {
    private final PhysicsPipeline pipeline;
    private final @Nullable ServerSubLevel bodyA;
    private final @Nullable ServerSubLevel bodyB;
    private final PhysicsConstraintConfiguration configuration;
    private final Map<ConstraintJointAxis, Motor> motors = new EnumMap<>(ConstraintJointAxis.class);
    protected final Vector3d jointLinearImpulse = new Vector3d();
    protected final Vector3d jointAngularImpulse = new Vector3d();
    private boolean contactsEnabled = true;
    private boolean removed;

    public PhysicsConstraintHandle(PhysicsPipeline pipeline, @Nullable ServerSubLevel bodyA, @Nullable ServerSubLevel bodyB, PhysicsConstraintConfiguration configuration) {
        this.pipeline = pipeline;
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.configuration = configuration;
    }

    public @Nullable ServerSubLevel getBodyA() {
        return this.bodyA;
    }

    public @Nullable ServerSubLevel getBodyB() {
        return this.bodyB;
    }

    public PhysicsConstraintConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setMotor(ConstraintJointAxis axis, double target, double stiffness, double damping, boolean velocityTarget, double maxForce) {
        this.motors.put(axis, new Motor(target, stiffness, damping, velocityTarget, maxForce));
    }

    public @Nullable Motor getMotor(ConstraintJointAxis axis) {
        return this.motors.get(axis);
    }

    public Map<ConstraintJointAxis, Motor> getMotors() {
        return Collections.unmodifiableMap(this.motors);
    }

    public void setContactsEnabled(boolean contactsEnabled) {
        this.contactsEnabled = contactsEnabled;
    }

    public boolean isContactsEnabled() {
        return this.contactsEnabled;
    }

    public void getJointImpulses(Vector3d linearDest, Vector3d angularDest) {
        linearDest.set(this.jointLinearImpulse);
        angularDest.set(this.jointAngularImpulse);
    }

    public void setJointImpulses(Vector3dc linear, Vector3dc angular) {
        this.jointLinearImpulse.set(linear);
        this.jointAngularImpulse.set(angular);
    }

    public boolean isValid() {
        return !this.removed && (this.bodyA == null || !this.bodyA.isRemoved()) && (this.bodyB == null || !this.bodyB.isRemoved());
    }

    public void remove() {
        if (this.removed) return;
        this.removed = true;
        this.pipeline.removeConstraint(this);
    }

    public record Motor(double target, double stiffness, double damping, boolean velocityTarget, double maxForce) {
    }
}

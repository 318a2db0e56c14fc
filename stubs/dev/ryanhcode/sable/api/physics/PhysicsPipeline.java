// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintHandle;
import dev.ryanhcode.sable.api.physics.constraint.FreeConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

// Plain integrator: gravity, queued impulses, world-pinning fixed constraints, then pose update.
public class PhysicsPipeline {
    private final ServerLevel level;
    private final Map<ServerSubLevel, RigidBodyHandle> bodies = new IdentityHashMap<>();
    private final List<PhysicsConstraintHandle> constraints = new ArrayList<>();

    public PhysicsPipeline(ServerLevel level) {
        this.level = level;
    }

    public RigidBodyHandle getHandle(ServerSubLevel subLevel) {
        return this.bodies.computeIfAbsent(subLevel, RigidBodyHandle::new);
    }

    public PhysicsConstraintHandle addConstraint(@Nullable ServerSubLevel bodyA, @Nullable ServerSubLevel bodyB, PhysicsConstraintConfiguration configuration) {
        PhysicsConstraintHandle handle = configuration.createHandle(this, bodyA, bodyB);
        this.constraints.add(handle);
        return handle;
    }

    public void removeConstraint(PhysicsConstraintHandle handle) {
        this.constraints.remove(handle);
    }

    public List<PhysicsConstraintHandle> getConstraints() {
        return Collections.unmodifiableList(this.constraints);
    }

    public void wakeUp(ServerSubLevel subLevel) {
        this.getHandle(subLevel).wakeUp();
    }

    public void teleport(ServerSubLevel subLevel, Vector3dc position, Quaterniondc orientation) {
        subLevel.logicalPose().position().set(position);
        subLevel.logicalPose().orientation().set(orientation);
        this.wakeUp(subLevel);
    }

    /**
     * No collision detection happens in this step, so sub-levels pass through blocks and through
     * each other, unlike Sable, whose sub-levels collide with the world.
     */
    public void step(Iterable<? extends SubLevel> subLevels, double timeStep) {
        this.bodies.keySet().removeIf(SubLevel::isRemoved);
        for (SubLevel s : subLevels) {
            if (!(s instanceof ServerSubLevel subLevel) || subLevel.isRemoved()) continue;
            RigidBodyHandle handle = this.getHandle(subLevel);
            for (QueuedForceGroup group : subLevel.getQueuedForceGroups()) {
                ForceTotal total = group.getForceTotal();
                handle.applyLinearAndAngularImpulse(total.getLinearImpulse(), total.getAngularImpulse(), false);
                total.reset();
            }
            if (!subLevel.getMassTracker().isInvalid()) {
                Vector3dc com = subLevel.getMassTracker().getCenterOfMass();
                Vector3d gravity = DimensionPhysicsData.getGravity(this.level, subLevel.logicalPose().transformPosition(new Vector3d(com)));
                handle.setLinearVelocity(handle.getLinearVelocity(new Vector3d()).fma(timeStep, gravity));
            }
        }
        // Linear position motors of a free joint pull body B's anchor toward the target, given in the joint frame (implicit spring-damper per mass).
        for (PhysicsConstraintHandle constraint : this.constraints) {
            if (!(constraint.getConfiguration() instanceof FreeConstraintConfiguration free) || !constraint.isValid() || constraint.getBodyB() == null) continue;
            ServerSubLevel body = constraint.getBodyB();
            RigidBodyHandle handle = this.getHandle(body);
            double mass = Math.max(body.getMassTracker().getMass(), 1e-6);
            Vector3d anchorA = constraint.getBodyA() == null ? new Vector3d(free.anchorA()) : constraint.getBodyA().logicalPose().transformPosition(new Vector3d(free.anchorA()));
            Vector3d offset = free.orientation().transformInverse(body.logicalPose().transformPosition(new Vector3d(free.anchorB())).sub(anchorA));
            Vector3d velocity = free.orientation().transformInverse(handle.getLinearVelocity(new Vector3d()));
            for (int i = 0; i < 3; i++) {
                PhysicsConstraintHandle.Motor motor = constraint.getMotor(ConstraintJointAxis.LINEAR[i]);
                if (motor == null || motor.velocityTarget()) continue;
                double k = motor.stiffness() / mass, c = motor.damping() / mass;
                velocity.setComponent(i, (velocity.get(i) + timeStep * k * (motor.target() - offset.get(i))) / (1 + timeStep * c + timeStep * timeStep * k));
            }
            handle.setLinearVelocity(free.orientation().transform(velocity));
        }
        // Generic joint, in body A's frame turned by orientationA: locked linear axes pull body B's anchor back onto A's within
        // the step, linear position motors act as above, locked angular axes lose B's spin about them (relative to A).
        for (PhysicsConstraintHandle constraint : this.constraints) {
            if (!(constraint.getConfiguration() instanceof GenericConstraintConfiguration joint) || !constraint.isValid() || constraint.getBodyB() == null) continue;
            ServerSubLevel body = constraint.getBodyB();
            ServerSubLevel bodyA = constraint.getBodyA();
            RigidBodyHandle handle = this.getHandle(body);
            double mass = Math.max(body.getMassTracker().getMass(), 1e-6);
            Quaterniond frame = new Quaterniond(bodyA == null ? new Quaterniond() : bodyA.logicalPose().orientation()).mul(joint.orientationA());
            Vector3d anchorA = bodyA == null ? new Vector3d(joint.anchorA()) : bodyA.logicalPose().transformPosition(new Vector3d(joint.anchorA()));
            Vector3d offset = frame.transformInverse(body.logicalPose().transformPosition(new Vector3d(joint.anchorB())).sub(anchorA));
            Vector3d baseLinear = bodyA == null ? new Vector3d() : this.getHandle(bodyA).getLinearVelocity(new Vector3d());
            Vector3d baseAngular = bodyA == null ? new Vector3d() : this.getHandle(bodyA).getAngularVelocity(new Vector3d());
            Vector3d velocity = frame.transformInverse(handle.getLinearVelocity(new Vector3d()).sub(baseLinear));
            Vector3d spin = frame.transformInverse(handle.getAngularVelocity(new Vector3d()).sub(baseAngular));
            for (int i = 0; i < 3; i++) {
                PhysicsConstraintHandle.Motor motor = constraint.getMotor(ConstraintJointAxis.LINEAR[i]);
                if (joint.lockedAxes().contains(ConstraintJointAxis.LINEAR[i])) {
                    velocity.setComponent(i, -offset.get(i) / timeStep);
                } else if (motor != null && !motor.velocityTarget()) {
                    double k = motor.stiffness() / mass, c = motor.damping() / mass;
                    velocity.setComponent(i, (velocity.get(i) + timeStep * k * (motor.target() - offset.get(i))) / (1 + timeStep * c + timeStep * timeStep * k));
                }
                if (joint.lockedAxes().contains(ConstraintJointAxis.ANGULAR[i])) spin.setComponent(i, 0.0);
            }
            handle.setLinearVelocity(frame.transform(velocity).add(baseLinear));
            handle.setAngularVelocity(frame.transform(spin).add(baseAngular));
        }
        for (PhysicsConstraintHandle constraint : this.constraints) {
            if (constraint instanceof FixedConstraintHandle && constraint.isValid() && constraint.getBodyA() == null && constraint.getBodyB() != null) {
                ServerSubLevel body = constraint.getBodyB();
                RigidBodyHandle handle = this.getHandle(body);
                double mass = body.getMassTracker().getMass();
                Vector3d linear = handle.getLinearVelocity(new Vector3d()).mul(-mass);
                Vector3d angular = handle.getAngularVelocity(new Vector3d()).negate();
                constraint.setJointImpulses(linear, angular);
                handle.setLinearVelocity(new Vector3d());
                handle.setAngularVelocity(new Vector3d());
            }
        }
        for (SubLevel s : subLevels) {
            if (!(s instanceof ServerSubLevel subLevel) || subLevel.isRemoved()) continue;
            RigidBodyHandle handle = this.getHandle(subLevel);
            Vector3d linear = handle.getLinearVelocity(new Vector3d());
            Vector3d angular = handle.getAngularVelocity(new Vector3d());
            subLevel.logicalPose().position().fma(timeStep, linear);
            Quaterniond spin = new Quaterniond().integrate(timeStep, angular.x, angular.y, angular.z);
            subLevel.logicalPose().orientation().premul(spin).normalize();
            subLevel.latestLinearVelocity = linear;
            subLevel.latestAngularVelocity = angular;
        }
    }
}

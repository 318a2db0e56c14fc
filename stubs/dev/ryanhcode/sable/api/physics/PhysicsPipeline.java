// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintHandle;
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

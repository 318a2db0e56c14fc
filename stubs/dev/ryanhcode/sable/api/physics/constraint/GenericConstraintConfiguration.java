// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.constraint;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public record GenericConstraintConfiguration(Vector3dc anchorA, Vector3dc anchorB, Quaterniondc orientationA,
                                             Quaterniondc orientationB, Set<ConstraintJointAxis> lockedAxes) implements PhysicsConstraintConfiguration {
    @Override
    public GenericConstraintHandle createHandle(PhysicsPipeline pipeline, @Nullable ServerSubLevel bodyA, @Nullable ServerSubLevel bodyB) {
        return new GenericConstraintHandle(pipeline, bodyA, bodyB, this);
    }
}

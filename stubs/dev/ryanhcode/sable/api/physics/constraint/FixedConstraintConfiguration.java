// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.constraint;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public record FixedConstraintConfiguration(Vector3dc anchorA, Vector3dc anchorB, Quaterniondc orientation) implements PhysicsConstraintConfiguration {
    @Override
    public FixedConstraintHandle createHandle(PhysicsPipeline pipeline, @Nullable ServerSubLevel bodyA, @Nullable ServerSubLevel bodyB) {
        return new FixedConstraintHandle(pipeline, bodyA, bodyB, this);
    }
}

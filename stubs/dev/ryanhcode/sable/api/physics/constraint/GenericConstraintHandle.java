// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.constraint;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.jetbrains.annotations.Nullable;

public class GenericConstraintHandle extends PhysicsConstraintHandle {
    public GenericConstraintHandle(PhysicsPipeline pipeline, @Nullable ServerSubLevel bodyA, @Nullable ServerSubLevel bodyB, GenericConstraintConfiguration configuration) {
        super(pipeline, bodyA, bodyB, configuration);
    }
}

package dev.landalor.fluxnautics.util;

import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SableUtils {

    /**
     * The root of the assembly a sub-level belongs to. Constraints run from the parent (body A,
     * e.g. the body holding a tether) to the child (body B, the attached body), so this follows the
     * parents up until a sub-level has none. A constraint to the world (no body A) ends the walk.
     */
    public static ServerSubLevel resolveRootAssembly(ServerSubLevel subLevel) {
        List<PhysicsConstraintHandle> constraints = subLevel.getContainer().physicsSystem().getPipeline().getConstraints();
        Set<ServerSubLevel> visited = new HashSet<>();
        ServerSubLevel current = subLevel;
        visited.add(current);
        boolean moved = true;
        while (moved) {
            moved = false;
            for (PhysicsConstraintHandle constraint : constraints) {
                ServerSubLevel parent = constraint.getBodyA();
                // The visited set stops the walk on a cycle of constraints.
                if (constraint.isValid() && constraint.getBodyB() == current && parent != null
                        && !parent.isRemoved() && visited.add(parent)) {
                    current = parent;
                    moved = true;
                    break;
                }
            }
        }
        return current;
    }
}

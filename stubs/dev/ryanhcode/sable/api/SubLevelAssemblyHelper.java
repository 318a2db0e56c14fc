// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {
    }

    // The new sub-level's position is given in the containing plot; it is moved into the world and takes over the container's motion.
    public static void kickFromContainingSubLevel(ServerLevel level, SubLevelPhysicsSystem physicsSystem, PhysicsPipeline pipeline,
                                                  ServerSubLevel subLevel, SubLevel containing) {
        containing.logicalPose().transformPosition(subLevel.logicalPose().position());
        if (containing instanceof ServerSubLevel serverContaining) {
            RigidBodyHandle from = physicsSystem.getPhysicsHandle(serverContaining);
            RigidBodyHandle to = physicsSystem.getPhysicsHandle(subLevel);
            to.setLinearVelocity(from.getLinearVelocity(new Vector3d()));
            to.setAngularVelocity(from.getAngularVelocity(new Vector3d()));
        }
        pipeline.wakeUp(subLevel);
    }

    public record AssemblyTransform(Pose3dc pose) {
        public Vec3 apply(Vec3 pos) {
            Vector3d out = this.pose.transformPosition(new Vector3d(pos.x, pos.y, pos.z));
            return new Vec3(out.x, out.y, out.z);
        }
    }
}

// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

// Finds the sub-level whose plot holds a position, and maps plot positions into the world.
public class SubLevelHelper {
    public @Nullable SubLevel getContaining(@Nullable Level level, int blockX, int blockZ) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        return container == null ? null : container.getContaining(blockX, blockZ);
    }

    public @Nullable SubLevel getContaining(@Nullable Level level, BlockPos pos) {
        return this.getContaining(level, pos.getX(), pos.getZ());
    }

    public @Nullable SubLevel getContaining(@Nullable Level level, Position pos) {
        return this.getContaining(level, (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
    }

    public @Nullable SubLevel getContaining(@Nullable Level level, Vector3dc pos) {
        return this.getContaining(level, (int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
    }

    public @Nullable SubLevel getContaining(BlockEntity blockEntity) {
        return this.getContaining(blockEntity.getLevel(), blockEntity.getBlockPos());
    }

    public @Nullable SubLevel getContaining(Entity entity) {
        return this.getContaining(entity.level(), entity.position());
    }

    public @Nullable ClientSubLevel getContainingClient(BlockEntity blockEntity) {
        return this.getContaining(blockEntity) instanceof ClientSubLevel client ? client : null;
    }

    public @Nullable ClientSubLevel getContainingClient(Entity entity) {
        return this.getContaining(entity) instanceof ClientSubLevel client ? client : null;
    }

    public @Nullable ClientSubLevel getContainingClient(BlockPos pos) {
        return this.getContainingClient(pos.getX(), pos.getZ());
    }

    public @Nullable ClientSubLevel getContainingClient(Position pos) {
        return this.getContainingClient((int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
    }

    // A position alone is looked up in the client's level.
    private @Nullable ClientSubLevel getContainingClient(int blockX, int blockZ) {
        return this.getContaining(Minecraft.getInstance().level, blockX, blockZ) instanceof ClientSubLevel client ? client : null;
    }

    public boolean isInPlotGrid(Level level, BlockPos pos) {
        return LevelPlot.isInPlotGrid(pos.getX(), pos.getZ());
    }

    public boolean isInPlotGrid(Level level, Position pos) {
        return LevelPlot.isInPlotGrid((int) Math.floor(pos.x()), (int) Math.floor(pos.z()));
    }

    public Iterable<SubLevel> getAllIntersecting(@Nullable Level level, BoundingBox3dc bounds) {
        List<SubLevel> result = new ArrayList<>();
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return result;
        for (SubLevel subLevel : container.getAllSubLevels()) {
            if (!subLevel.isRemoved() && subLevel.boundingBox().intersects(bounds)) result.add(subLevel);
        }
        return result;
    }

    public Vec3 projectOutOfSubLevel(@Nullable Level level, Position pos) {
        SubLevel subLevel = this.getContaining(level, pos);
        if (subLevel == null) return new Vec3(pos.x(), pos.y(), pos.z());
        Vector3d projected = subLevel.logicalPose().transformPosition(new Vector3d(pos.x(), pos.y(), pos.z()));
        return new Vec3(projected.x, projected.y, projected.z);
    }

    public Vector3d projectOutOfSubLevel(@Nullable Level level, Vector3dc pos) {
        SubLevel subLevel = this.getContaining(level, pos);
        Vector3d projected = new Vector3d(pos);
        return subLevel == null ? projected : subLevel.logicalPose().transformPosition(projected);
    }

    public double distanceSquaredWithSubLevels(@Nullable Level level, Vector3dc a, Vector3dc b) {
        return this.projectOutOfSubLevel(level, a).distanceSquared(this.projectOutOfSubLevel(level, b));
    }

    // The sub-level and every sub-level linked to it through constraints, transitively.
    public static Set<SubLevel> getConnectedChain(ServerSubLevel start) {
        Set<SubLevel> chain = new LinkedHashSet<>();
        Deque<ServerSubLevel> queue = new ArrayDeque<>();
        chain.add(start);
        queue.add(start);
        ServerSubLevelContainer container = start.getContainer();
        List<PhysicsConstraintHandle> constraints = container.physicsSystem().getPipeline().getConstraints();
        while (!queue.isEmpty()) {
            ServerSubLevel current = queue.poll();
            for (PhysicsConstraintHandle constraint : constraints) {
                ServerSubLevel other = constraint.getBodyA() == current ? constraint.getBodyB()
                        : constraint.getBodyB() == current ? constraint.getBodyA() : null;
                if (other != null && chain.add(other)) queue.add(other);
            }
        }
        return chain;
    }
}

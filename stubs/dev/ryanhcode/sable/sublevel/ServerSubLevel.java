// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
    // Every block of a sub-level counts with this mass.
    public static final double BLOCK_MASS = 1.0;

    private final MassData massTracker = new MassData();
    private final Map<ForceGroup, QueuedForceGroup> queuedForceGroups = new LinkedHashMap<>();
    public @Nullable Vector3d latestLinearVelocity;
    public @Nullable Vector3d latestAngularVelocity;

    public ServerSubLevel(UUID uniqueId, ServerSubLevelContainer container, LevelPlot plot, Pose3d pose) {
        super(uniqueId, container, plot, pose);
    }

    @Override
    public ServerSubLevelContainer getContainer() {
        return (ServerSubLevelContainer) super.getContainer();
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    public MassData getMassTracker() {
        return this.massTracker;
    }

    public QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
        return this.queuedForceGroups.computeIfAbsent(group, g -> new QueuedForceGroup(g, this.massTracker));
    }

    public Collection<QueuedForceGroup> getQueuedForceGroups() {
        return this.queuedForceGroups.values();
    }

    @Override
    public void onBlockChanged(BlockPos pos, @Nullable BlockState oldState, @Nullable BlockState newState) {
        Vector3d center = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        if (oldState != null && !oldState.isAir()) this.massTracker.addMass(center, -BLOCK_MASS);
        if (newState != null && !newState.isAir()) this.massTracker.addMass(center, BLOCK_MASS);
    }
}

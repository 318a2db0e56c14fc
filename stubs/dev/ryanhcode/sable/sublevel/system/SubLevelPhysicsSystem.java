// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.platform.SableEventPlatform;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SubLevelPhysicsSystem {
    public static final double TICK_LENGTH = 0.05;

    private final ServerSubLevelContainer container;
    private final PhysicsPipeline pipeline;
    private final Config config = new Config();
    private double partialPhysicsTick;

    public SubLevelPhysicsSystem(ServerSubLevelContainer container) {
        this.container = container;
        this.pipeline = new PhysicsPipeline(container.getLevel());
    }

    public static @Nullable SubLevelPhysicsSystem get(Level level) {
        return SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer server ? server.physicsSystem() : null;
    }

    public ServerLevel getLevel() {
        return this.container.getLevel();
    }

    public PhysicsPipeline getPipeline() {
        return this.pipeline;
    }

    public Config getConfig() {
        return this.config;
    }

    public RigidBodyHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return this.pipeline.getHandle(subLevel);
    }

    // Fraction of the current game tick already simulated.
    public double getPartialPhysicsTick() {
        return this.partialPhysicsTick;
    }

    // One game tick: substepsPerTick physics steps.
    public void tick() {
        int substeps = Math.max(1, this.config.substepsPerTick);
        double timeStep = TICK_LENGTH / substeps;
        for (int i = 0; i < substeps; i++) {
            this.partialPhysicsTick = (double) i / substeps;
            this.physicsTick(timeStep);
        }
        this.partialPhysicsTick = 0.0;
    }

    public void physicsTick(double timeStep) {
        List<SubLevel> subLevels = this.container.getAllSubLevels();
        for (SubLevel subLevel : subLevels) {
            if (subLevel instanceof ServerSubLevel server) {
                for (QueuedForceGroup group : server.getQueuedForceGroups()) group.clearRecordedPointForces();
            }
        }
        SableEventPlatform.INSTANCE.firePhysicsTick(this, timeStep);
        for (SubLevel subLevel : subLevels) {
            if (!(subLevel instanceof ServerSubLevel server) || server.isRemoved()) continue;
            RigidBodyHandle handle = this.getPhysicsHandle(server);
            for (PlotChunkHolder chunk : server.getPlot().getLoadedChunks()) {
                for (BlockPos pos : chunk.getBlockPositions()) {
                    if (this.getLevel().getBlockEntity(pos) instanceof BlockEntitySubLevelActor actor) {
                        actor.sable$physicsTick(server, handle, timeStep);
                    }
                }
            }
        }
        this.pipeline.step(subLevels, timeStep);
        SableEventPlatform.INSTANCE.firePostPhysicsTick(this, timeStep);
    }

    public static class Config {
        public int substepsPerTick = 4;
    }
}

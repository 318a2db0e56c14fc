// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.platform.SableEventPlatform;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.sublevel.system.SubLevelTrackingSystem;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final SubLevelPhysicsSystem physicsSystem;
    private final SubLevelTrackingSystem trackingSystem = new SubLevelTrackingSystem();

    public ServerSubLevelContainer(ServerLevel level) {
        super(level);
        this.physicsSystem = new SubLevelPhysicsSystem(this);
        SableEventPlatform.INSTANCE.fireContainerReady(level, this);
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return this.physicsSystem;
    }

    public SubLevelTrackingSystem trackingSystem() {
        return this.trackingSystem;
    }

    // One game tick: observers, block actors, physics, then tracking.
    @Override
    public void tick() {
        super.tick();
        for (SubLevel subLevel : this.getAllSubLevels()) {
            if (!(subLevel instanceof ServerSubLevel server) || server.isRemoved()) continue;
            for (PlotChunkHolder chunk : server.getPlot().getLoadedChunks()) {
                for (BlockPos pos : chunk.getBlockPositions()) {
                    if (this.getLevel().getBlockEntity(pos) instanceof BlockEntitySubLevelActor actor) actor.sable$tick(server);
                }
            }
        }
        this.physicsSystem.tick();
        this.trackingSystem.tick();
    }

    @Override
    public ServerSubLevel allocateNewSubLevel(Pose3d pose) {
        return this.add(new ServerSubLevel(UUID.randomUUID(), this, this.allocatePlot(), pose));
    }
}

// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

public class ClientSubLevel extends SubLevel {
    private final Pose3d renderPose = new Pose3d();

    public ClientSubLevel(UUID uniqueId, ClientSubLevelContainer container, LevelPlot plot, Pose3d pose) {
        super(uniqueId, container, plot, pose);
        this.renderPose.set(pose);
    }

    // Pose of the last rendered frame.
    public Pose3dc renderPose() {
        return this.renderPose;
    }

    // Interpolates between the last and the current logical pose.
    public Pose3dc renderPose(float partialTick) {
        return this.lastPose().lerp(this.logicalPose(), partialTick, this.renderPose);
    }
}

// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public abstract class SubLevel {
    private final UUID uniqueId;
    private final SubLevelContainer container;
    private final LevelPlot plot;
    private final Pose3d logicalPose = new Pose3d();
    private final Pose3d lastPose = new Pose3d();
    private final BoundingBox3d boundingBox = new BoundingBox3d();
    private @Nullable SubLevelRemovalReason removalReason;

    protected SubLevel(UUID uniqueId, SubLevelContainer container, LevelPlot plot, Pose3d pose) {
        this.uniqueId = uniqueId;
        this.container = container;
        this.plot = plot;
        this.logicalPose.set(pose);
        this.lastPose.set(pose);
        plot.setSubLevel(this);
    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    public SubLevelContainer getContainer() {
        return this.container;
    }

    public Level getLevel() {
        return this.container.getLevel();
    }

    public LevelPlot getPlot() {
        return this.plot;
    }

    public Pose3d logicalPose() {
        return this.logicalPose;
    }

    public Pose3d lastPose() {
        return this.lastPose;
    }

    public void updateLastPose() {
        this.lastPose.set(this.logicalPose);
    }

    public boolean isRemoved() {
        return this.removalReason != null;
    }

    public @Nullable SubLevelRemovalReason getRemovalReason() {
        return this.removalReason;
    }

    public void markRemoved(SubLevelRemovalReason reason) {
        this.removalReason = reason;
    }

    // Called by the plot when a block of this sub-level changes.
    public void onBlockChanged(BlockPos pos, @Nullable BlockState oldState, @Nullable BlockState newState) {
    }

    // World-space box around the plot's blocks, placed by the logical pose.
    public BoundingBox3dc boundingBox() {
        BoundingBox3ic local = this.plot.getBoundingBox();
        Vector3d corner = new Vector3d();
        boolean first = true;
        for (int i = 0; i < 8; i++) {
            corner.set((i & 1) == 0 ? local.minX() : local.maxX() + 1,
                    (i & 2) == 0 ? local.minY() : local.maxY() + 1,
                    (i & 4) == 0 ? local.minZ() : local.maxZ() + 1);
            this.logicalPose.transformPosition(corner);
            if (first) {
                this.boundingBox.set(corner.x, corner.y, corner.z, corner.x, corner.y, corner.z);
                first = false;
            } else {
                this.boundingBox.expandTo(corner);
            }
        }
        return this.boundingBox;
    }
}

// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public abstract class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Level level;
    private final Map<UUID, SubLevel> subLevels = new LinkedHashMap<>();
    private final List<SubLevelObserver> observers = new ArrayList<>();
    private int nextPlotIndex;

    protected SubLevelContainer(Level level) {
        this.level = level;
        CONTAINERS.put(level, this);
    }

    public static @Nullable SubLevelContainer getContainer(@Nullable Level level) {
        return level == null ? null : CONTAINERS.get(level);
    }

    public static @Nullable ServerSubLevelContainer getContainer(@Nullable ServerLevel level) {
        return (ServerSubLevelContainer) getContainer((Level) level);
    }

    public static @Nullable ClientSubLevelContainer getContainer(@Nullable ClientLevel level) {
        return (ClientSubLevelContainer) getContainer((Level) level);
    }

    public Level getLevel() {
        return this.level;
    }

    public abstract SubLevel allocateNewSubLevel(Pose3d pose);

    protected LevelPlot allocatePlot() {
        return new LevelPlot(this.level, this.nextPlotIndex++);
    }

    protected <T extends SubLevel> T add(T subLevel) {
        this.subLevels.put(subLevel.getUniqueId(), subLevel);
        return subLevel;
    }

    public @Nullable SubLevel getSubLevel(@Nullable UUID id) {
        return id == null ? null : this.subLevels.get(id);
    }

    // A snapshot, so callers may remove sub-levels while iterating.
    public List<SubLevel> getAllSubLevels() {
        return List.copyOf(this.subLevels.values());
    }

    public void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) {
        this.subLevels.remove(subLevel.getUniqueId());
        subLevel.markRemoved(reason);
    }

    // The sub-level whose plot holds the given block column, if any.
    public @Nullable SubLevel getContaining(int blockX, int blockZ) {
        if (!LevelPlot.isInPlotGrid(blockX, blockZ)) return null;
        for (SubLevel subLevel : this.subLevels.values()) {
            if (subLevel.getPlot().contains(blockX, blockZ)) return subLevel;
        }
        return null;
    }

    // A block raycast also enters each sub-level through its pose and meets the plot's blocks; the nearest
    // hit wins, and a hit in a sub-level is reported in plot coordinates.
    public BlockHitResult clip(ClipContext context, Function<ClipContext, BlockHitResult> clipBlocks) {
        BlockHitResult nearest = clipBlocks.apply(context);
        double best = nearest.getType() == HitResult.Type.MISS ? Double.MAX_VALUE : nearest.getLocation().distanceToSqr(context.getFrom());
        for (SubLevel subLevel : this.subLevels.values()) {
            Pose3d pose = subLevel.logicalPose();
            BlockHitResult hit = clipBlocks.apply(context.between(pose.transformPositionInverse(context.getFrom()), pose.transformPositionInverse(context.getTo())));
            double distance = pose.transformPosition(hit.getLocation()).distanceToSqr(context.getFrom());
            if (hit.getType() != HitResult.Type.MISS && subLevel.getPlot().contains(hit.getBlockPos().getX(), hit.getBlockPos().getZ()) && distance < best) {
                nearest = hit;
                best = distance;
            }
        }
        return nearest;
    }

    public void addObserver(SubLevelObserver observer) {
        this.observers.add(observer);
    }

    public void tick() {
        for (SubLevelObserver observer : List.copyOf(this.observers)) {
            observer.tick(this);
        }
    }
}

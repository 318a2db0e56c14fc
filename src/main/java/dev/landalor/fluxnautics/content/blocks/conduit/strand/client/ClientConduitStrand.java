package dev.landalor.fluxnautics.content.blocks.conduit.strand.client;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Client copy of a strand, filled from the owner's data packets. Points are in world space.
 */
public class ClientConduitStrand {
    // Only the latest few snapshots of each point are kept.
    private static final int MAX_SNAPSHOTS = 3;

    public final UUID id;
    public @Nullable BlockPos startAttachment;
    public @Nullable BlockPos endAttachment;
    private final List<ClientConduitPoint> points = new ObjectArrayList<>();

    public ClientConduitStrand(UUID id) {
        this.id = id;
    }

    /**
     * Moves each point to its new position and keeps the old one as previous. Points come and go
     * at the START end, so old and new points are matched from the END end; new points start
     * where they are received.
     */
    public void update(int interpolationTick, List<Vector3d> newPositions, @Nullable BlockPos startAttachment, @Nullable BlockPos endAttachment) {
        this.startAttachment = startAttachment;
        this.endAttachment = endAttachment;
        List<ClientConduitPoint> old = new ObjectArrayList<>(this.points);
        this.points.clear();
        int offset = old.size() - newPositions.size();
        for (int i = 0; i < newPositions.size(); i++) {
            Vector3d position = newPositions.get(i);
            int oldIndex = i + offset;
            ClientConduitPoint point;
            if (oldIndex >= 0 && oldIndex < old.size()) {
                point = old.get(oldIndex);
                point.previousPosition().set(point.position());
                point.position().set(position);
            } else {
                point = new ClientConduitPoint(new Vector3d(position), new Vector3d(position), new ObjectArrayList<>());
            }
            point.snapshots().add(new ClientConduitPoint.Snapshot(interpolationTick, new Vector3d(position)));
            if (point.snapshots().size() > MAX_SNAPSHOTS) point.snapshots().remove(0);
            this.points.add(point);
        }
    }

    /**
     * The strand is idle: every point settles at its last position.
     */
    public void stop() {
        for (ClientConduitPoint point : this.points) {
            point.previousPosition().set(point.position());
            point.snapshots().clear();
        }
    }

    public List<ClientConduitPoint> getPoints() {
        return this.points;
    }

    /**
     * Length along the current positions.
     */
    public double getCurrentExtension() {
        double length = 0.0;
        for (int i = 1; i < this.points.size(); i++) {
            length += this.points.get(i - 1).position().distance(this.points.get(i).position());
        }
        return length;
    }
}

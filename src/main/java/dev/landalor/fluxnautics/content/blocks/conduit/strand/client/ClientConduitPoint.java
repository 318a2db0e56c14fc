/*
 * Holds one client-side conduit point as its current and previous positions plus a list of
 * timestamped position snapshots.
 */
package dev.landalor.fluxnautics.content.blocks.conduit.strand.client;

import it.unimi.dsi.fastutil.objects.ObjectList;

import org.joml.Vector3d;

public record ClientConduitPoint(Vector3d position, Vector3d previousPosition, ObjectList<ClientConduitPoint.Snapshot> snapshots) {

    public Vector3d renderPos(final float partialTicks, final Vector3d dest) {
        // Overwrites dest with previousPosition, then lerps toward position by partialTicks (0.5
        // gives the midpoint), and returns dest so callers can reuse one vector.
        return dest.set(this.previousPosition).lerp(this.position, partialTicks);
    }

    public record Snapshot(double interpolationTick, Vector3d position) {

    }
}

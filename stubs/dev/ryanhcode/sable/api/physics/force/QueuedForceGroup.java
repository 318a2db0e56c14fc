// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.api.physics.mass.MassData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class QueuedForceGroup {
    private final ForceGroup group;
    private final MassData massData;
    private final ForceTotal forceTotal = new ForceTotal();
    private final List<PointForce> recordedPointForces = new ArrayList<>();

    public QueuedForceGroup(ForceGroup group, MassData massData) {
        this.group = group;
        this.massData = massData;
    }

    public ForceGroup getGroup() {
        return this.group;
    }

    public ForceTotal getForceTotal() {
        return this.forceTotal;
    }

    public void recordPointForce(Vector3dc point, Vector3dc force) {
        this.recordedPointForces.add(new PointForce(new Vector3d(point), new Vector3d(force)));
    }

    public void applyAndRecordPointForce(Vector3dc point, Vector3dc force) {
        this.forceTotal.applyImpulseAtPoint(this.massData, point, force);
        this.recordPointForce(point, force);
    }

    public List<PointForce> getRecordedPointForces() {
        return Collections.unmodifiableList(this.recordedPointForces);
    }

    public void clearRecordedPointForces() {
        this.recordedPointForces.clear();
    }

    public record PointForce(Vector3dc point, Vector3dc force) {
    }
}

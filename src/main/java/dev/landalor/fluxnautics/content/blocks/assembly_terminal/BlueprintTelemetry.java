package dev.landalor.fluxnautics.content.blocks.assembly_terminal;

import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix3d;
import org.joml.Vector3d;

/**
 * Collects blueprint data requests and answers them after the next physics step, once that step's
 * point forces have been recorded. Each request is answered once; clients ask again periodically.
 */
public final class BlueprintTelemetry {
    /**
     * One ticket per sub-level, holding every player waiting for its data.
     */
    private static final Map<ServerSubLevel, BlueprintRecordingTicket> TICKETS = new ConcurrentHashMap<>();

    private BlueprintTelemetry() {
    }

    /**
     * Adds the player to the sub-level's ticket. A player already waiting is not added twice.
     */
    public static void queueBlueprintDataFor(ServerSubLevel subLevel, ServerPlayer player) {
        BlueprintRecordingTicket ticket = TICKETS.computeIfAbsent(subLevel, s -> new BlueprintRecordingTicket(s, new ArrayList<>()));
        if (!ticket.players().contains(player)) {
            ticket.players().add(player);
        }
    }

    /**
     * Answers and clears the tickets of this level's sub-levels. Invalid tickets are dropped
     * without a reply.
     */
    public static void postPhysicsTick(ServerLevel level) {
        Iterator<BlueprintRecordingTicket> it = TICKETS.values().iterator();
        while (it.hasNext()) {
            BlueprintRecordingTicket ticket = it.next();
            ServerSubLevel subLevel = ticket.subLevel();
            // Removed sub-levels are dropped from any level's tick.
            if (!subLevel.isRemoved() && subLevel.getLevel() != level) continue;
            it.remove();
            if (!ticket.isValid()) continue;

            BlueprintDataPacket packet = snapshot(subLevel);
            for (ServerPlayer player : ticket.players()) {
                PacketDistributor.sendToPlayer(player, packet);
            }
        }
    }

    /**
     * The forces recorded in the step just finished, per group, with the sub-level's mass,
     * inertia tensor and latest velocities (zero before its first step).
     */
    private static BlueprintDataPacket snapshot(ServerSubLevel subLevel) {
        Map<ForceGroup, List<QueuedForceGroup.PointForce>> forces = new Object2ObjectOpenHashMap<>();
        for (QueuedForceGroup group : subLevel.getQueuedForceGroups()) {
            forces.put(group.getGroup(), new ArrayList<>(group.getRecordedPointForces()));
        }
        MassData mass = subLevel.getMassTracker();
        Vector3d linear = subLevel.latestLinearVelocity != null ? new Vector3d(subLevel.latestLinearVelocity) : new Vector3d();
        Vector3d angular = subLevel.latestAngularVelocity != null ? new Vector3d(subLevel.latestAngularVelocity) : new Vector3d();
        // Copies, since the tracker reuses its tensor and the pipeline may reuse its vectors.
        return new BlueprintDataPacket(forces, mass.getMass(), new Matrix3d(mass.getInertiaTensor()), linear, angular);
    }
}

/*
 * Static hooks for Sable physics events. Before each physics step, the level's conduit strand
 * manager and then its Meka Manipulator handler advance. After the step, blueprint telemetry runs
 * for that level. When a server sub-level container becomes ready, a manipulator observer and a
 * conduit tracking plugin are attached to it.
 */
package dev.landalor.fluxnautics;

import dev.landalor.fluxnautics.content.blocks.assembly_terminal.BlueprintTelemetry;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerConduitTrackingSystem;
import dev.landalor.fluxnautics.content.blocks.conduit.strand.server.ServerLevelConduitManager;
import dev.landalor.fluxnautics.content.items.manipulator.MekaToolServerHandler;
import dev.landalor.fluxnautics.content.items.manipulator.MekaToolSubLevelObserver;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.sublevel.system.SubLevelTrackingSystem;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class FluxnauticsSableCommonEvents {
    public static void onPhysicsTick(SubLevelPhysicsSystem physicsSystem, double timeStep) {
        // Both steps use the level that owns this physics system, so each one looks up the
        // per-level manager and handler by that level. A null manager from getOrCreate stops the
        // tick with an exception before the manipulator step runs.
        ServerLevel level = physicsSystem.getLevel();
        // Conduit strand manager physics step
        Objects.requireNonNull(ServerLevelConduitManager.getOrCreate(level))
                .physicsTick(physicsSystem, timeStep);
        // Meka Manipulator physics step
        MekaToolServerHandler.get(level).physicsTick(physicsSystem);
    }

    public static void onPostPhysicsTick(SubLevelPhysicsSystem physicsSystem, double timeStep) {
        BlueprintTelemetry.postPhysicsTick(physicsSystem.getLevel());
    }

    public static void onContainerReady(Level level, SubLevelContainer subLevelContainer) {
        // Only server containers get the observer and the tracking plugin; any other container is
        // left unchanged.
        if ((Object) subLevelContainer instanceof ServerSubLevelContainer serverContainer) {
            // Meka Manipulator sub-level observer and conduit tracking plugin
            serverContainer.addObserver(new MekaToolSubLevelObserver(serverContainer.getLevel()));
            SubLevelTrackingSystem trackingSystem = serverContainer.trackingSystem();
            trackingSystem.addTrackingPlugin(new ServerConduitTrackingSystem(serverContainer.getLevel()));
        }
    }
}

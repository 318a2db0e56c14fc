/*
 * Static hooks that pass per-level physics and container events on to the conduit and blueprint
 * telemetry systems, with no state of their own.
 */
package dev.landalor.sable.fluxnautics.common;

import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.BlueprintTelemetry;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.strand.server.ServerConduitTrackingSystem;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.strand.server.ServerLevelConduitManager;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.sublevel.system.SubLevelTrackingSystem;

import java.util.Objects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class FluxnauticsCommonEvents {

    public static void onPhysicsTick(SubLevelPhysicsSystem physicsSystem, double timeStep) {
        ServerLevel level = physicsSystem.getLevel();

        // Fetches or creates the level's conduit manager, then advances it by this physics step;
        // requireNonNull throws a NullPointerException if no manager comes back.
        Objects.requireNonNull(ServerLevelConduitManager.getOrCreate(level)).physicsTick(physicsSystem, timeStep);
    }

    public static void onPostPhysicsTick(SubLevelPhysicsSystem physicsSystem, double timeStep) {
        BlueprintTelemetry.postPhysicsTick(physicsSystem.getLevel());
    }

    public static void onContainerReady(Level level, SubLevelContainer subLevelContainer) {
        // Only server-side containers get the conduit tracking plugin; other containers are left
        // alone.
        if (subLevelContainer instanceof ServerSubLevelContainer serverContainer) {
            SubLevelTrackingSystem trackingSystem = serverContainer.trackingSystem();
            trackingSystem.addTrackingPlugin(new ServerConduitTrackingSystem(serverContainer.getLevel()));
        }
    }
}

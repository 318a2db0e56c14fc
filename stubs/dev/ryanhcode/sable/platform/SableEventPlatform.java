// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.platform;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;

public class SableEventPlatform {
    public static final SableEventPlatform INSTANCE = new SableEventPlatform();

    private final List<PhysicsTickListener> physicsTickListeners = new CopyOnWriteArrayList<>();
    private final List<PhysicsTickListener> postPhysicsTickListeners = new CopyOnWriteArrayList<>();
    private final List<ContainerReadyListener> containerReadyListeners = new CopyOnWriteArrayList<>();

    public void onPhysicsTick(PhysicsTickListener listener) {
        this.physicsTickListeners.add(listener);
    }

    public void onPostPhysicsTick(PhysicsTickListener listener) {
        this.postPhysicsTickListeners.add(listener);
    }

    public void onSubLevelContainerReady(ContainerReadyListener listener) {
        this.containerReadyListeners.add(listener);
    }

    public void firePhysicsTick(SubLevelPhysicsSystem system, double timeStep) {
        for (PhysicsTickListener listener : this.physicsTickListeners) listener.onPhysicsTick(system, timeStep);
    }

    public void firePostPhysicsTick(SubLevelPhysicsSystem system, double timeStep) {
        for (PhysicsTickListener listener : this.postPhysicsTickListeners) listener.onPhysicsTick(system, timeStep);
    }

    public void fireContainerReady(Level level, SubLevelContainer container) {
        for (ContainerReadyListener listener : this.containerReadyListeners) listener.onContainerReady(level, container);
    }

    @FunctionalInterface
    public interface PhysicsTickListener {
        void onPhysicsTick(SubLevelPhysicsSystem system, double timeStep);
    }

    @FunctionalInterface
    public interface ContainerReadyListener {
        void onContainerReady(Level level, SubLevelContainer container);
    }
}

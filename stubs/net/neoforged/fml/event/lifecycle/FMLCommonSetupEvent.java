// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> queuedWork = new ArrayList<>();

    // Work is kept and run by whoever posted the event, after all listeners.
    public void enqueueWork(Runnable work) {
        this.queuedWork.add(work);
    }

    public List<Runnable> getQueuedWork() {
        return this.queuedWork;
    }
}

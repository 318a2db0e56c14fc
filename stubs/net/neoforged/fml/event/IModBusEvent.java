// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.fml.event;

// Marker for events posted on a mod's own event bus.
public interface IModBusEvent {
}

// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityInvalidationListener {
    // Returns false once the listener no longer wants to be told.
    boolean onInvalidate();
}

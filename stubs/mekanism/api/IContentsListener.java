// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

@FunctionalInterface
public interface IContentsListener {
    void onContentsChanged();
}

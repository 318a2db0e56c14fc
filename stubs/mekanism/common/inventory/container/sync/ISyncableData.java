// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.sync;

// A value a container keeps in step between the tile and the open screen.
public interface ISyncableData {

    // True when the value changed since the last call; the current value is then remembered.
    boolean checkDirty();
}

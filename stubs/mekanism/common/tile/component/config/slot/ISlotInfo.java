// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component.config.slot;

public interface ISlotInfo {

    boolean canInput();

    boolean canOutput();
}

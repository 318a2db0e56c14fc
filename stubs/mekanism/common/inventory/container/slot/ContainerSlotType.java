// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.slot;

public enum ContainerSlotType {
    INPUT,
    OUTPUT,
    EXTRA,
    POWER,
    NORMAL,
    VALIDITY,
    IGNORED
}

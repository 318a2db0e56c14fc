// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.transmitter;

public enum TransmissionType {
    ENERGY,
    FLUID,
    CHEMICAL,
    ITEM,
    HEAT
}

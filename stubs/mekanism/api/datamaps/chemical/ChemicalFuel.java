// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.datamaps.chemical;

public record ChemicalFuel(int burnTicks, long energyPerTick) {
}

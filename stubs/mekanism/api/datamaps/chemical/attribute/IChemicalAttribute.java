// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.datamaps.chemical.attribute;

public interface IChemicalAttribute {
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.datamaps;

public record MekaSuitAbsorption(float absorption) {
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.energy;

import mekanism.api.Action;

public interface IStrictEnergyHandler {
    // Returns the part of the amount that did not fit.
    long insertEnergy(long amount, Action action);

    // Returns the amount taken out.
    long extractEnergy(long amount, Action action);
}

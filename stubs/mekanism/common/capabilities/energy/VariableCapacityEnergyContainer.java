// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.energy;

import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import org.jetbrains.annotations.Nullable;

// Capacity is read from the supplier on every query.
public class VariableCapacityEnergyContainer extends BasicEnergyContainer {

    private final LongSupplier maxEnergy;

    protected VariableCapacityEnergyContainer(LongSupplier maxEnergy, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert,
          @Nullable IContentsListener listener) {
        super(0L, canExtract, canInsert, listener);
        this.maxEnergy = maxEnergy;
    }

    public static VariableCapacityEnergyContainer create(LongSupplier maxEnergy, @Nullable IContentsListener listener) {
        return new VariableCapacityEnergyContainer(maxEnergy, alwaysTrue, alwaysTrue, listener);
    }

    public static VariableCapacityEnergyContainer input(LongSupplier maxEnergy, @Nullable IContentsListener listener) {
        return new VariableCapacityEnergyContainer(maxEnergy, notExternal, alwaysTrue, listener);
    }

    public static VariableCapacityEnergyContainer output(LongSupplier maxEnergy, @Nullable IContentsListener listener) {
        return new VariableCapacityEnergyContainer(maxEnergy, alwaysTrue, internalOnly, listener);
    }

    @Override
    public long getMaxEnergy() {
        return maxEnergy.getAsLong();
    }
}

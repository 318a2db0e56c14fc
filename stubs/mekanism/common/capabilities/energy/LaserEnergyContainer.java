// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import org.jetbrains.annotations.Nullable;

public class LaserEnergyContainer extends BasicEnergyContainer {

    public static final long DEFAULT_CAPACITY = 2_000_000L;

    protected LaserEnergyContainer(long maxEnergy, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, @Nullable IContentsListener listener) {
        super(maxEnergy, canExtract, canInsert, listener);
    }

    public static LaserEnergyContainer create(@Nullable IContentsListener listener) {
        return new LaserEnergyContainer(DEFAULT_CAPACITY, internalOnly, internalOnly, listener);
    }
}

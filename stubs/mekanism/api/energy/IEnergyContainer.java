// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.energy;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IEnergyContainer extends IContentsListener {

    long getEnergy();

    void setEnergy(long energy);

    long getMaxEnergy();

    CompoundTag serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt);

    @Override
    default void onContentsChanged() {
    }

    default boolean isEmpty() {
        return getEnergy() == 0L;
    }

    default boolean isFull() {
        return getNeeded() == 0L;
    }

    default void setEmpty() {
        setEnergy(0L);
    }

    default long getNeeded() {
        return Math.max(0L, getMaxEnergy() - getEnergy());
    }

    /** Returns what could not be inserted. */
    default long insert(long amount, Action action, AutomationType automationType) {
        if (amount <= 0L) {
            return amount;
        }
        long toAdd = Math.min(amount, getNeeded());
        if (toAdd > 0L && action.execute()) {
            setEnergy(getEnergy() + toAdd);
            onContentsChanged();
        }
        return amount - toAdd;
    }

    /** Returns what was extracted. */
    default long extract(long amount, Action action, AutomationType automationType) {
        if (amount <= 0L || isEmpty()) {
            return 0L;
        }
        long removed = Math.min(amount, getEnergy());
        if (action.execute()) {
            setEnergy(getEnergy() - removed);
            onContentsChanged();
        }
        return removed;
    }
}

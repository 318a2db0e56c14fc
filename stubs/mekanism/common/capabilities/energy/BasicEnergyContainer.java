// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public class BasicEnergyContainer implements IEnergyContainer {

    public static final Predicate<AutomationType> alwaysTrue = automationType -> true;
    public static final Predicate<AutomationType> alwaysFalse = automationType -> false;
    public static final Predicate<AutomationType> internalOnly = automationType -> automationType == AutomationType.INTERNAL;
    public static final Predicate<AutomationType> manualOnly = automationType -> automationType == AutomationType.MANUAL;
    public static final Predicate<AutomationType> notExternal = automationType -> automationType != AutomationType.EXTERNAL;

    private long stored;
    private long maxEnergy;
    protected final Predicate<AutomationType> canExtract;
    protected final Predicate<AutomationType> canInsert;
    @Nullable
    private final IContentsListener listener;

    protected BasicEnergyContainer(long maxEnergy, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, @Nullable IContentsListener listener) {
        this.maxEnergy = maxEnergy;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.listener = listener;
    }

    public static BasicEnergyContainer create(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, alwaysTrue, alwaysTrue, listener);
    }

    public static BasicEnergyContainer input(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, notExternal, alwaysTrue, listener);
    }

    public static BasicEnergyContainer output(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, alwaysTrue, internalOnly, listener);
    }

    @Override
    public long getEnergy() {
        return stored;
    }

    @Override
    public void setEnergy(long energy) {
        long clamped = Math.max(0L, Math.min(energy, getMaxEnergy()));
        if (stored != clamped) {
            stored = clamped;
            onContentsChanged();
        }
    }

    @Override
    public long getMaxEnergy() {
        return maxEnergy;
    }

    public void setMaxEnergy(long maxEnergy) {
        this.maxEnergy = maxEnergy;
        if (stored > maxEnergy) {
            stored = maxEnergy;
            onContentsChanged();
        }
    }

    @Override
    public long insert(long amount, Action action, AutomationType automationType) {
        if (!canInsert.test(automationType)) {
            return amount;
        }
        return IEnergyContainer.super.insert(amount, action, automationType);
    }

    @Override
    public long extract(long amount, Action action, AutomationType automationType) {
        if (!canExtract.test(automationType)) {
            return 0L;
        }
        return IEnergyContainer.super.extract(amount, action, automationType);
    }

    @Override
    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        nbt.putLong("stored", stored);
        return nbt;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        // Reads the key straight into the field, so the value is not clamped to the capacity, the
        // listener is not called, and a missing key sets zero; Mekanism passes a present value
        // through setEnergy instead.
        stored = nbt.getLong("stored");
    }
}

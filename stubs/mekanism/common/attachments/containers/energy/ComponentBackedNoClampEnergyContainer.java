// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.containers.energy;

import java.util.function.LongSupplier;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

// Energy container of an item; stored energy is not cut down when the capacity shrinks, and transfers are limited to the rate.
public class ComponentBackedNoClampEnergyContainer implements IEnergyContainer {

    private final ItemStack attachedTo;
    private final int containerIndex;
    private final Predicate<AutomationType> canExtract;
    private final Predicate<AutomationType> canInsert;
    private final LongSupplier rate;
    private final LongSupplier maxEnergy;
    /**
     * Energy lives in this field, not on attachedTo, so it goes when this object does; Mekanism's
     * version reads and writes the stack's energy component at containerIndex.
     */
    private long stored;

    public ComponentBackedNoClampEnergyContainer(ItemStack attachedTo, int containerIndex, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert,
          LongSupplier rate, LongSupplier maxEnergy) {
        this.attachedTo = attachedTo;
        this.containerIndex = containerIndex;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.rate = rate;
        this.maxEnergy = maxEnergy;
    }

    public ItemStack getAttachedTo() {
        return attachedTo;
    }

    public int getContainerIndex() {
        return containerIndex;
    }

    @Override
    public long getEnergy() {
        return stored;
    }

    @Override
    public void setEnergy(long energy) {
        stored = Math.max(0L, energy);
    }

    @Override
    public long getMaxEnergy() {
        return maxEnergy.getAsLong();
    }

    @Override
    public long insert(long amount, Action action, AutomationType automationType) {
        if (!canInsert.test(automationType)) {
            return amount;
        }
        long limited = automationType == AutomationType.INTERNAL ? amount : Math.min(amount, rate.getAsLong());
        long leftover = IEnergyContainer.super.insert(limited, action, automationType);
        return amount - limited + leftover;
    }

    @Override
    public long extract(long amount, Action action, AutomationType automationType) {
        if (!canExtract.test(automationType)) {
            return 0L;
        }
        long limited = automationType == AutomationType.INTERNAL ? amount : Math.min(amount, rate.getAsLong());
        return IEnergyContainer.super.extract(limited, action, automationType);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        nbt.putLong("stored", stored);
        return nbt;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        stored = nbt.getLong("stored");
    }
}

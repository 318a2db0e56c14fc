package dev.landalor.fluxnautics.content.entities.gear;

import java.util.function.Supplier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.util.StorageUtils;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A Mekanism {@code IEnergyContainer} that delegates to a backing item's energy container,
 * re-resolved on every operation.
 */
public class ItemStackEnergyProxy implements IEnergyContainer {

    private final Supplier<ItemStack> stackSupplier;
    private final long fallbackMaxEnergy;
    /**
     * Optional callback fired after each successful mutating operation, so the machine can
     * re-render (GUI energy bar, text) and save. May be null.
     */
    @Nullable
    private final IContentsListener listener;

    /**
     * The fallback max is what getMaxEnergy reports when there is no item or the item's capacity
     * is zero.
     */
    public ItemStackEnergyProxy(Supplier<ItemStack> stackSupplier, long fallbackMaxEnergy, @Nullable IContentsListener listener) {
        this.stackSupplier = stackSupplier;
        this.fallbackMaxEnergy = fallbackMaxEnergy;
        this.listener = listener;
    }

    /**
     * Re-resolved on every call so that a swapped or emptied stack is seen at once. Returns null
     * for an empty stack or an item without an energy container. Only container index 0 is used.
     */
    private @Nullable IEnergyContainer delegate() {
        ItemStack stack = stackSupplier.get();
        if (stack.isEmpty()) {
            return null;
        }
        return StorageUtils.getEnergyContainer(stack, 0);
    }

    @Override
    public long getEnergy() {
        IEnergyContainer d = delegate();
        return d == null ? 0L : d.getEnergy();
    }

    @Override
    public void setEnergy(long energy) {
        IEnergyContainer d = delegate();
        if (d != null) {
            // Negative values are clamped to zero before they reach the item.
            d.setEnergy(Math.max(0L, energy));
        }
        // The listener fires even when no item is present to take the value.
        onContentsChanged();
    }

    @Override
    public long getMaxEnergy() {
        IEnergyContainer d = delegate();
        long max = d == null ? 0L : d.getMaxEnergy();
        // An item with no energy cap would have max = 0; keep the fallback so the machine is consistent.
        return max > 0L ? max : fallbackMaxEnergy;
    }

    @Override
    public boolean isEmpty() {
        ItemStack stack = stackSupplier.get();
        if (stack.isEmpty()) {
            return true;
        }
        IEnergyContainer d = delegate();
        return d == null || d.isEmpty();
    }

    @Override
    public long insert(long amount, Action action, AutomationType automationType) {
        IEnergyContainer d = delegate();
        if (d == null) {
            // With no backing item nothing is accepted, so the whole request comes back as
            // remainder: insert(500) returns 500.
            return amount;
        }
        long remainder = d.insert(amount, action, automationType);
        // Simulated inserts, and inserts that accepted nothing, don't notify the listener.
        if (action.execute() && remainder != amount) {
            onContentsChanged();
        }
        return remainder;
    }

    @Override
    public long extract(long amount, Action action, AutomationType automationType) {
        IEnergyContainer d = delegate();
        if (d == null) {
            return 0L;
        }
        long extracted = d.extract(amount, action, automationType);
        // Only an executed extraction that actually moved energy notifies the listener.
        if (action.execute() && extracted > 0L) {
            onContentsChanged();
        }
        return extracted;
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        return new CompoundTag();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        // The backing item stack owns the authoritative data; nothing to restore here.
    }
}

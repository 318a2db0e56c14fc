// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container.sync;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.world.item.ItemStack;

public class SyncableItemStack implements ISyncableData {

    private final Supplier<ItemStack> getter;
    private final Consumer<ItemStack> setter;
    private ItemStack lastKnownValue = ItemStack.EMPTY;

    private SyncableItemStack(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public static SyncableItemStack create(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        return new SyncableItemStack(getter, setter);
    }

    public ItemStack get() {
        return getter.get();
    }

    public void set(ItemStack value) {
        setter.accept(value);
    }

    @Override
    public boolean checkDirty() {
        ItemStack value = get();
        boolean dirty = !ItemStack.matches(value, lastKnownValue);
        lastKnownValue = value.copy();
        return dirty;
    }
}

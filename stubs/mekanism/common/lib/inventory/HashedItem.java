// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.inventory;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

// An item type and its components, compared by both; the count is ignored.
public class HashedItem {

    private final ItemStack itemStack;

    protected HashedItem(ItemStack stack) {
        this.itemStack = stack;
    }

    public static HashedItem create(ItemStack stack) {
        return new HashedItem(stack.copyWithCount(1));
    }

    public ItemStack getInternalStack() {
        return itemStack;
    }

    public ItemStack createStack(int size) {
        return size <= 0 || itemStack.isEmpty() ? ItemStack.EMPTY : itemStack.copyWithCount(size);
    }

    public boolean isSameItemSameComponents(ItemStack other) {
        if (itemStack.isEmpty() || other.isEmpty()) {
            return itemStack.isEmpty() && other.isEmpty();
        }
        return ItemStack.isSameItemSameComponents(itemStack, other);
    }

    public Tag internalToNBT(HolderLookup.Provider provider) {
        return itemStack.save(provider);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HashedItem other && isSameItemSameComponents(other.itemStack);
    }

    @Override
    public int hashCode() {
        // The item alone is hashed, so stacks that differ only in components share a hash and
        // equals tells them apart; Mekanism also hashes the components.
        return itemStack.isEmpty() ? 0 : itemStack.getItem().hashCode();
    }
}

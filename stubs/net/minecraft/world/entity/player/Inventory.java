// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    // Each stack's item gets its inventory tick: main slots, then armor, then offhand.
    public void tick() {
        int slot = 0;
        for (List<ItemStack> compartment : List.of(items, armor, offhand)) {
            for (int i = 0; i < compartment.size(); i++, slot++) {
                ItemStack stack = compartment.get(i);
                if (!stack.isEmpty()) {
                    // Only main slots can be flagged as selected; the game passes selected == i in
                    // every compartment, so armor and offhand slot 0 count too.
                    stack.getItem().inventoryTick(stack, player.level(), player, i, compartment == items && selected == i);
                }
            }
        }
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    private List<ItemStack> listFor(int slot) {
        if (slot < items.size()) {
            return items;
        }
        return slot < items.size() + armor.size() ? armor : offhand;
    }

    private int indexFor(int slot) {
        if (slot < items.size()) {
            return slot;
        }
        return slot < items.size() + armor.size() ? slot - items.size() : slot - items.size() - armor.size();
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < getContainerSize() ? listFor(slot).get(indexFor(slot)) : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        // A slot past the end throws here; the game ignores it.
        listFor(slot).set(indexFor(slot), stack);
    }

    // Merges into matching stacks first, then fills empty main slots; returns true when all of it fit.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack existing = items.get(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        // The game returns true once any part is stored and, when merging, tries the selected slot
        // and the offhand first.
        return stack.isEmpty();
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                return true;
            }
        }
        return false;
    }
}

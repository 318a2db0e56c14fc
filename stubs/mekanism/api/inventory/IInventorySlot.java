// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.inventory;

import net.minecraft.world.item.ItemStack;

public interface IInventorySlot {
    ItemStack getStack();
}

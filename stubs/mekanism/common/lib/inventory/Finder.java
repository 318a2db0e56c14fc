// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.lib.inventory;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface Finder extends Predicate<ItemStack> {

    Finder ANY = stack -> true;

    // Matches stacks of the same item with the same components.
    static Finder strict(ItemStack itemType) {
        return stack -> ItemStack.isSameItemSameComponents(itemType, stack);
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.slot;

import java.util.function.Predicate;
import mekanism.api.IContentsListener;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class InputInventorySlot extends BasicInventorySlot {

    protected InputInventorySlot(Predicate<ItemStack> insertPredicate, Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        super(insertPredicate, validator, listener, x, y);
    }

    public static InputInventorySlot at(Predicate<ItemStack> insertPredicate, Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        return new InputInventorySlot(insertPredicate, validator, listener, x, y);
    }
}

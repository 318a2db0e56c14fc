// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.slot;

import java.util.function.Predicate;
import mekanism.api.IContentsListener;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.SlotOverlay;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

// One item slot of a tile: the stack it holds, what it accepts, and where the GUI draws it.
public class BasicInventorySlot implements IInventorySlot {

    private ItemStack current = ItemStack.EMPTY;
    private final Predicate<ItemStack> canInsert;
    private final Predicate<ItemStack> validator;
    @Nullable
    private final IContentsListener listener;
    private final int x;
    private final int y;
    @Nullable
    private SlotOverlay slotOverlay;
    private ContainerSlotType slotType = ContainerSlotType.NORMAL;

    protected BasicInventorySlot(Predicate<ItemStack> canInsert, Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        this.canInsert = canInsert;
        this.validator = validator;
        this.listener = listener;
        this.x = x;
        this.y = y;
    }

    public static BasicInventorySlot at(@Nullable IContentsListener listener, int x, int y) {
        return new BasicInventorySlot(stack -> true, stack -> true, listener, x, y);
    }

    public static BasicInventorySlot at(Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        return new BasicInventorySlot(stack -> true, validator, listener, x, y);
    }

    @Override
    public ItemStack getStack() {
        return current;
    }

    /**
     * Any non-empty stack is stored with no validator check, unlike Mekanism, whose setStack
     * throws when the validator refuses the stack.
     */
    public void setStack(ItemStack stack) {
        current = stack.isEmpty() ? ItemStack.EMPTY : stack;
        onContentsChanged();
    }

    public boolean isEmpty() {
        return current.isEmpty();
    }

    public int getCount() {
        return current.getCount();
    }

    public boolean isItemValid(ItemStack stack) {
        return validator.test(stack);
    }

    // Returns what did not fit.
    public ItemStack insertItem(ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(stack) || !canInsert.test(stack)) {
            return stack;
        }
        if (current.isEmpty()) {
            int toAdd = Math.min(stack.getCount(), stack.getMaxStackSize());
            if (!simulate) {
                setStack(stack.copyWithCount(toAdd));
            }
            return toAdd == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - toAdd);
        }
        if (!ItemStack.isSameItemSameComponents(current, stack)) {
            return stack;
        }
        int toAdd = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
        if (toAdd <= 0) {
            return stack;
        }
        if (!simulate) {
            current.grow(toAdd);
            onContentsChanged();
        }
        return toAdd == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - toAdd);
    }

    public ItemStack extractItem(int amount, boolean simulate) {
        if (current.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        int removed = Math.min(amount, current.getCount());
        ItemStack result = current.copyWithCount(removed);
        if (!simulate) {
            current.shrink(removed);
            if (current.isEmpty()) {
                current = ItemStack.EMPTY;
            }
            onContentsChanged();
        }
        return result;
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    public void setSlotOverlay(@Nullable SlotOverlay slotOverlay) {
        this.slotOverlay = slotOverlay;
    }

    @Nullable
    public SlotOverlay getSlotOverlay() {
        return slotOverlay;
    }

    public void setSlotType(ContainerSlotType slotType) {
        this.slotType = slotType;
    }

    public ContainerSlotType getSlotType() {
        return slotType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

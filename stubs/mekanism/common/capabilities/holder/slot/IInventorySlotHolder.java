// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.holder.slot;

import java.util.List;
import mekanism.common.inventory.slot.BasicInventorySlot;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IInventorySlotHolder {

    List<BasicInventorySlot> getInventorySlots(@Nullable Direction side);
}

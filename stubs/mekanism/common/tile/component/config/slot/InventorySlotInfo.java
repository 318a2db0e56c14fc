// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.component.config.slot;

import java.util.List;
import mekanism.common.inventory.slot.BasicInventorySlot;

public class InventorySlotInfo extends BaseSlotInfo {

    private final List<BasicInventorySlot> inventorySlots;

    public InventorySlotInfo(boolean canInput, boolean canOutput, BasicInventorySlot... slots) {
        this(canInput, canOutput, List.of(slots));
    }

    public InventorySlotInfo(boolean canInput, boolean canOutput, List<BasicInventorySlot> slots) {
        super(canInput, canOutput);
        this.inventorySlots = slots;
    }

    public List<BasicInventorySlot> getSlots() {
        return inventorySlots;
    }
}

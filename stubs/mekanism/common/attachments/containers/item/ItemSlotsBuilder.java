// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.containers.item;

import java.util.ArrayList;
import java.util.List;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.containers.BaseContainerCreator;
import mekanism.common.attachments.containers.ContainerCreator;
import mekanism.common.inventory.slot.BasicInventorySlot;

public class ItemSlotsBuilder {

    private final List<ContainerCreator<? extends IInventorySlot>> slotCreators = new ArrayList<>();

    private ItemSlotsBuilder() {
    }

    public static ItemSlotsBuilder builder() {
        return new ItemSlotsBuilder();
    }

    public ItemSlotsBuilder addEnergy() {
        slotCreators.add((type, attachedTo, index) -> BasicInventorySlot.at(null, 0, 0));
        return this;
    }

    // A slot filling the chemical tank with the given index.
    public ItemSlotsBuilder addChemicalFillOrConvertSlot(int tankIndex) {
        // Ignores tankIndex and, like the slot from addEnergy, checks no item; Mekanism's versions
        // limit what each slot accepts.
        slotCreators.add((type, attachedTo, index) -> BasicInventorySlot.at(null, 0, 0));
        return this;
    }

    public BaseContainerCreator<IInventorySlot> build() {
        return new BaseContainerCreator<>(slotCreators);
    }
}

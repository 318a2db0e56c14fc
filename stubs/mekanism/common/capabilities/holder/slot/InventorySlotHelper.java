// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.holder.slot;

import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class InventorySlotHelper {

    private final BasicHolder<BasicInventorySlot> holder;
    private boolean built;

    private InventorySlotHelper(Supplier<Direction> facingSupplier, @Nullable Supplier<ISideConfiguration> configSupplier) {
        this.holder = new BasicHolder<>(facingSupplier, configSupplier, TransmissionType.ITEM);
    }

    public static InventorySlotHelper forSide(Supplier<Direction> facingSupplier) {
        return new InventorySlotHelper(facingSupplier, null);
    }

    public static <TILE extends TileEntityMekanism & ISideConfiguration> InventorySlotHelper forSideWithConfig(TILE tile) {
        return new InventorySlotHelper(tile.facingSupplier, () -> tile);
    }

    public <SLOT extends BasicInventorySlot> SLOT addSlot(SLOT slot) {
        checkBuilt();
        holder.add(slot);
        return slot;
    }

    public <SLOT extends BasicInventorySlot> SLOT addSlot(SLOT slot, RelativeSide... sides) {
        checkBuilt();
        holder.add(slot, sides);
        return slot;
    }

    public IInventorySlotHolder build() {
        built = true;
        return holder::get;
    }

    private void checkBuilt() {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.slot;

import java.util.function.Supplier;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.util.StorageUtils;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

// Slot holding an energy item that charges from, or discharges into, a tile's energy container.
public class EnergyInventorySlot extends BasicInventorySlot {

    private final IEnergyContainer energyContainer;

    private EnergyInventorySlot(IEnergyContainer energyContainer, @Nullable IContentsListener listener, int x, int y) {
        super(stack -> StorageUtils.getEnergyContainer(stack, 0) != null, stack -> StorageUtils.getEnergyContainer(stack, 0) != null, listener, x, y);
        this.energyContainer = energyContainer;
    }

    /**
     * The world supplier is ignored, so this slot only accepts items that already hold energy and
     * never converts items through energy conversion recipes, as Mekanism's fillOrConvert slot
     * does.
     */
    public static EnergyInventorySlot fillOrConvert(IEnergyContainer energyContainer, Supplier<Level> worldSupplier, @Nullable IContentsListener listener, int x, int y) {
        return new EnergyInventorySlot(energyContainer, listener, x, y);
    }

    public static EnergyInventorySlot drain(IEnergyContainer energyContainer, @Nullable IContentsListener listener, int x, int y) {
        return new EnergyInventorySlot(energyContainer, listener, x, y);
    }

    // Moves energy from the item into the container.
    public boolean fillContainerOrConvert() {
        IEnergyContainer itemEnergy = isEmpty() ? null : StorageUtils.getEnergyContainer(getStack(), 0);
        if (itemEnergy == null) {
            return false;
        }
        long toMove = itemEnergy.extract(energyContainer.getNeeded(), Action.SIMULATE, AutomationType.INTERNAL);
        long leftover = energyContainer.insert(toMove, Action.EXECUTE, AutomationType.INTERNAL);
        long moved = toMove - leftover;
        if (moved > 0) {
            itemEnergy.extract(moved, Action.EXECUTE, AutomationType.INTERNAL);
            onContentsChanged();
            return true;
        }
        return false;
    }

    // Moves energy from the container into the item.
    public void drainContainer() {
        IEnergyContainer itemEnergy = isEmpty() ? null : StorageUtils.getEnergyContainer(getStack(), 0);
        if (itemEnergy == null) {
            return;
        }
        long toMove = energyContainer.extract(itemEnergy.getNeeded(), Action.SIMULATE, AutomationType.INTERNAL);
        long leftover = itemEnergy.insert(toMove, Action.EXECUTE, AutomationType.INTERNAL);
        long moved = toMove - leftover;
        if (moved > 0) {
            energyContainer.extract(moved, Action.EXECUTE, AutomationType.INTERNAL);
            onContentsChanged();
        }
    }
}

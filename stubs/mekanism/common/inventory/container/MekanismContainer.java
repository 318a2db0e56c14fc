// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.inventory.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

// A menu: its type, window id, the player's inventory and the values it keeps synced.
public abstract class MekanismContainer extends AbstractContainerMenu {

    protected final ContainerTypeRegistryObject<?> containerType;
    protected final Inventory inv;
    private final List<ISyncableData> trackedData = new ArrayList<>();
    private boolean opened;

    protected MekanismContainer(ContainerTypeRegistryObject<?> type, int id, Inventory inv) {
        super(type == null ? null : type.get(), id);
        this.containerType = type;
        this.inv = inv;
    }

    public ContainerTypeRegistryObject<?> getContainerType() {
        return containerType;
    }

    public Inventory getInventory() {
        return inv;
    }

    public void track(ISyncableData data) {
        trackedData.add(data);
    }

    public List<ISyncableData> getTrackedData() {
        return Collections.unmodifiableList(trackedData);
    }

    // Indices of the tracked values that changed since the last call.
    public List<Integer> collectChanges() {
        List<Integer> changed = new ArrayList<>();
        for (int i = 0; i < trackedData.size(); i++) {
            if (trackedData.get(i).checkDirty()) {
                changed.add(i);
            }
        }
        return changed;
    }

    protected void addSlotsAndOpen() {
        if (!opened) {
            opened = true;
            addSlots();
            openContainer();
        }
    }

    protected void addSlots() {
    }

    protected void openContainer() {
    }

    protected int getInventoryXOffset() {
        return 8;
    }

    protected int getInventoryYOffset() {
        return 84;
    }
}

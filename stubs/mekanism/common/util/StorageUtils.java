// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util;

import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.attachments.containers.ContainerType;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class StorageUtils {

    @Nullable
    public static IEnergyContainer getEnergyContainer(ItemStack stack, int container) {
        List<IEnergyContainer> containers = ContainerType.ENERGY.getAttachmentContainersIfPresent(stack);
        return container >= 0 && container < containers.size() ? containers.get(container) : null;
    }

    public static ItemStack getFilledEnergyVariant(Holder<Item> item) {
        return getFilledEnergyVariant(new ItemStack(item));
    }

    public static ItemStack getFilledEnergyVariant(ItemStack toFill) {
        ItemStack stack = toFill.copy();
        IEnergyContainer energyContainer = getEnergyContainer(stack, 0);
        if (energyContainer != null) {
            energyContainer.setEnergy(energyContainer.getMaxEnergy());
        }
        // Only the two angles are stored; Minecraft's camera also recomputes its rotation
        // quaternion and look vectors when the rotation changes.
        return stack;
    }
}

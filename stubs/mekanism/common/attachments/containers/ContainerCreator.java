// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.attachments.containers;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ContainerCreator<CONTAINER> {

    CONTAINER create(ContainerType<?, ?, ?> containerType, ItemStack attachedTo, int containerIndex);
}

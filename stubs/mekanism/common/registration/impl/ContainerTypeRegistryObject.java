// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import java.util.function.Supplier;
import mekanism.common.inventory.container.type.MekanismContainerType;
import mekanism.common.registration.MekanismDeferredHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ContainerTypeRegistryObject<CONTAINER extends AbstractContainerMenu> extends MekanismDeferredHolder<MenuType<?>, MenuType<CONTAINER>> {

    public ContainerTypeRegistryObject(ResourceLocation id, Supplier<? extends MekanismContainerType<?, CONTAINER>> factory) {
        super(id, factory);
    }
}

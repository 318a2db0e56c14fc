/*
 * Builds a stack of an item with every supported module it accepts installed at that module's
 * maximum stack size, and with a full energy buffer.
 */
package dev.landalor.fluxnautics.util;

import java.util.Set;

import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import mekanism.common.content.gear.ModuleContainer;
import mekanism.common.content.gear.ModuleHelper;
import mekanism.common.util.StorageUtils;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FNModuleUtils {

    public static ItemStack maxModules(Holder<Item> item, HolderLookup.Provider provider) {
        ItemStack stack = StorageUtils.getFilledEnergyVariant(item);
        Set<ModuleData<?>> supportedModules = IModuleHelper.INSTANCE.getSupported(item);
        for (ModuleData<?> moduleData : supportedModules) {
            // The container is fetched again for each module. A null container, or a module that
            // canInstall rejects, is skipped without error, so the result holds only the modules
            // that fit.
            ModuleContainer container = ModuleHelper.get().getModuleContainer(stack);
            if (container != null && container.canInstall(stack, Holder.direct(moduleData))) {
                container.addModule(provider, stack, Holder.direct(moduleData), moduleData.getMaxStackSize());
            }
        }
        // Refill, since installed modules may have raised the energy capacity
        return StorageUtils.getFilledEnergyVariant(stack);
    }

}

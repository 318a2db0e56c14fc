// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear.shared;

import java.util.function.LongSupplier;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.common.registries.MekanismModules;
import net.minecraft.world.item.ItemStack;

// Each installed energy unit doubles the base charge rate and capacity.
public class ModuleEnergyUnit implements ICustomModule<ModuleEnergyUnit> {

    public static long getChargeRate(ItemStack stack, LongSupplier base) {
        return scaled(stack, base.getAsLong());
    }

    public static long getEnergyCapacity(ItemStack stack, LongSupplier base) {
        return scaled(stack, base.getAsLong());
    }

    private static long scaled(ItemStack stack, long base) {
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        IModule<ModuleEnergyUnit> module = container == null ? null : container.getIfEnabled(MekanismModules.ENERGY_UNIT);
        if (module == null) {
            return base;
        }
        int installed = Math.min(module.getInstalledCount(), 62);
        return base > Long.MAX_VALUE >> installed ? Long.MAX_VALUE : base << installed;
    }
}

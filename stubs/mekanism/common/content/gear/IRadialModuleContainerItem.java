// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear;

import java.util.Collection;
import java.util.List;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.IModuleHelper;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps only module lookup, not Mekanism's radial menu methods.
 */
public interface IRadialModuleContainerItem {

    default Collection<? extends IModule<?>> getModules(ItemStack stack) {
        IModuleContainer container = IModuleHelper.INSTANCE.getModuleContainer(stack);
        return container == null ? List.of() : container.modules();
    }
}

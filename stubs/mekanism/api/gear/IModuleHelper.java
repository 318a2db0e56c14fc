// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.gear;

import java.util.Set;
import mekanism.api.MekanismAPI;
import mekanism.api.providers.IModuleDataProvider;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IModuleHelper {

    IModuleHelper INSTANCE = MekanismAPI.getService(IModuleHelper.class);

    @Nullable
    IModuleContainer getModuleContainer(ItemStack stack);

    Set<ModuleData<?>> getSupported(Holder<Item> item);

    @Nullable
    default <MODULE extends ICustomModule<MODULE>> IModule<MODULE> getIfEnabled(ItemStack stack, IModuleDataProvider<MODULE> typeProvider) {
        IModuleContainer container = getModuleContainer(stack);
        return container == null ? null : container.getIfEnabled(typeProvider);
    }

    default boolean isEnabled(ItemStack stack, IModuleDataProvider<?> typeProvider) {
        IModuleContainer container = getModuleContainer(stack);
        return container != null && container.hasEnabled(typeProvider);
    }
}

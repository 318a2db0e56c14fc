// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.gear;

import java.util.Collection;
import mekanism.api.gear.config.ModuleConfig;
import mekanism.api.providers.IModuleDataProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IModuleContainer {

    Collection<? extends IModule<?>> modules();

    @Nullable
    <MODULE extends ICustomModule<MODULE>> IModule<MODULE> get(IModuleDataProvider<MODULE> typeProvider);

    default boolean has(IModuleDataProvider<?> typeProvider) {
        return get(typeProvider) != null;
    }

    @Nullable
    default <MODULE extends ICustomModule<MODULE>> IModule<MODULE> getIfEnabled(IModuleDataProvider<MODULE> typeProvider) {
        IModule<MODULE> module = get(typeProvider);
        return module != null && module.isEnabled() ? module : null;
    }

    default boolean hasEnabled(IModuleDataProvider<?> typeProvider) {
        IModule<?> module = get(typeProvider);
        return module != null && module.isEnabled();
    }

    <TYPE> void replaceModuleConfig(HolderLookup.Provider provider, ItemStack stack, Holder<ModuleData<?>> moduleData, ModuleConfig<TYPE> config);
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import java.util.function.Supplier;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.ModuleData;
import mekanism.common.registration.MekanismDeferredHolder;
import net.minecraft.resources.ResourceLocation;

public class ModuleRegistryObject<MODULE extends ICustomModule<MODULE>> extends MekanismDeferredHolder<ModuleData<?>, ModuleData<MODULE>>
      implements mekanism.api.providers.IModuleDataProvider<MODULE> {

    public ModuleRegistryObject(ResourceLocation id, Supplier<? extends ModuleData<MODULE>> factory) {
        super(id, factory);
    }

    @Override
    public ModuleData<MODULE> getModuleData() {
        return get();
    }
}

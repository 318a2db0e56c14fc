// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration.impl;

import mekanism.api.MekanismAPI;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.ModuleData.ModuleDataBuilder;
import mekanism.common.registration.MekanismDeferredRegister;
import net.minecraft.world.level.ItemLike;

public class ModuleDeferredRegister extends MekanismDeferredRegister<ModuleData<?>> {

    public ModuleDeferredRegister(String namespace) {
        super(MekanismAPI.MODULE_REGISTRY_NAME, namespace);
    }

    public <MODULE extends ICustomModule<MODULE>> ModuleRegistryObject<MODULE> register(String name, Function<IModule<MODULE>, MODULE> constructor,
          Supplier<? extends ItemLike> itemSupplier, UnaryOperator<ModuleDataBuilder<MODULE>> builderModifier) {
        return registerHolder(new ModuleRegistryObject<>(id(name),
                () -> new ModuleData<>(builderModifier.apply(ModuleDataBuilder.custom(constructor, itemSupplier)))));
    }

    public <MODULE extends ICustomModule<MODULE>> ModuleRegistryObject<MODULE> registerInstanced(String name, Supplier<MODULE> constructor,
          Supplier<? extends ItemLike> itemSupplier, UnaryOperator<ModuleDataBuilder<MODULE>> builderModifier) {
        return registerHolder(new ModuleRegistryObject<>(id(name),
                () -> new ModuleData<>(builderModifier.apply(ModuleDataBuilder.customInstanced(constructor, itemSupplier)))));
    }
}

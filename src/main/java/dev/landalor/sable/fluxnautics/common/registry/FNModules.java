/*
 * Registers the decloaker as an instanced Mekanism module that stacks to one, handles mode changes
 * and starts disabled.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.items.ModuleDecloaker;

import mekanism.common.registration.impl.ModuleDeferredRegister;
import mekanism.common.registration.impl.ModuleRegistryObject;

public class FNModules {
    private FNModules() {
    }

    public static final ModuleDeferredRegister MODULES = new ModuleDeferredRegister("fluxnautics");

    /**
     * The item is passed as a supplier because FNItems.MODULE_DECLOAKER itself reads DECLOAKER,
     * and the lambda delays that read until after both classes have finished static setup.
     */
    public static final ModuleRegistryObject<ModuleDecloaker> DECLOAKER = MODULES.registerInstanced(
            "decloaker",
            ModuleDecloaker::new,
            () -> FNItems.MODULE_DECLOAKER,
            builder -> builder.maxStackSize(1).handlesModeChange().disabledByDefault()
    );
}

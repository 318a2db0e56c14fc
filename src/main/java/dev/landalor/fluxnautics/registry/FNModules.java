/*
 * Registers the mod's Mekanism modules on a module deferred register, tying each to its item in
 * FNItems through a supplier so this class never reads FNItems fields while initialising. Every
 * module handles mode changes and sets a maximum install count. The swarm and quantum pull units
 * also get a config whose choices grow with the number installed. The decloaker and field
 * manipulator start disabled.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.content.items.ModuleDecloaker;
import dev.landalor.fluxnautics.content.items.drone.ModuleQuantumPullUnit;
import dev.landalor.fluxnautics.content.items.drone.ModuleSwarmUnit;
import dev.landalor.fluxnautics.content.items.manipulator.ModuleFieldManipulator;

import mekanism.api.gear.config.ModuleEnumConfig;
import mekanism.common.registration.impl.ModuleDeferredRegister;
import mekanism.common.registration.impl.ModuleRegistryObject;

public class FNModules {
    private FNModules() {
    }

    public static final ModuleDeferredRegister MODULES = new ModuleDeferredRegister("fluxnautics");

    public static final ModuleRegistryObject<ModuleDecloaker> DECLOAKER = MODULES.registerInstanced("decloaker", ModuleDecloaker::new, () -> FNItems.MODULE_DECLOAKER,
            builder -> builder.maxStackSize(1).handlesModeChange().disabledByDefault());


    /**
     * Swarm mode is bounded to installed + 1 constants and defaults to the constant at index
     * installed. For example, with 2 installed the bound is 3 and the default is values()[2], the
     * third mode. The codec and stream codec take the same installed + 1 bound as the config.
     * Formation is a plain config that defaults to ROUND with no install-count dependence.
     */
    public static final ModuleRegistryObject<ModuleSwarmUnit> SWARM_UNIT = MODULES.register("swarm_unit", ModuleSwarmUnit::new, () -> FNItems.MODULE_SWARM_UNIT,
            builder -> builder.maxStackSize(8).handlesModeChange()
                    .addInstalledCountConfig(installed -> ModuleEnumConfig.createBounded(ModuleSwarmUnit.SWARM_MODE,
                                    ModuleSwarmUnit.SwarmMode.values()[installed],
                                    installed + 1),
                            installed -> ModuleEnumConfig.codec(ModuleSwarmUnit.SwarmMode.CODEC, ModuleSwarmUnit.SwarmMode.class, installed + 1),
                            installed -> ModuleEnumConfig.streamCodec(ModuleSwarmUnit.SwarmMode.STREAM_CODEC, ModuleSwarmUnit.SwarmMode.class, installed + 1))
                    .addConfig(ModuleEnumConfig.create(ModuleSwarmUnit.SWARM_FORMATION, ModuleSwarmUnit.SwarmFormation.ROUND),
                            ModuleEnumConfig.codec(ModuleSwarmUnit.SwarmFormation.CODEC),
                            ModuleEnumConfig.streamCodec(ModuleSwarmUnit.SwarmFormation.STREAM_CODEC))
    );

    /**
     * Range defaults to LOW and is bounded to installed + 1 constants, so one installed unit gives
     * a bound of 2. The codecs receive the same installed + 1 bound.
     */
    public static final ModuleRegistryObject<ModuleQuantumPullUnit> QUANTUM_PULL_UNIT = MODULES.register("quantum_pull_unit", ModuleQuantumPullUnit::new,
            () -> FNItems.MODULE_QUANTUM_PULL_UNIT,
            builder -> builder.maxStackSize(4).handlesModeChange()
                    .addInstalledCountConfig(installed -> ModuleEnumConfig.createBounded(ModuleQuantumPullUnit.RANGE,
                                    ModuleQuantumPullUnit.Range.LOW,
                                    installed + 1),
                            installed -> ModuleEnumConfig.codec(ModuleQuantumPullUnit.Range.CODEC, ModuleQuantumPullUnit.Range.class, installed + 1),
                            installed -> ModuleEnumConfig.streamCodec(ModuleQuantumPullUnit.Range.STREAM_CODEC, ModuleQuantumPullUnit.Range.class, installed + 1)));

    public static final ModuleRegistryObject<ModuleFieldManipulator> FIELD_MANIPULATOR_UNIT = MODULES.registerInstanced("field_manipulator_unit", ModuleFieldManipulator::new,
            () -> FNItems.MODULE_FIELD_MANIPULATOR_UNIT,
            builder -> builder.maxStackSize(8).handlesModeChange().disabledByDefault());

}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import mekanism.api.functions.ConstantPredicates;
import mekanism.common.Mekanism;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.energy.ComponentBackedNoClampEnergyContainer;
import mekanism.common.attachments.containers.energy.EnergyContainersBuilder;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.config.MekanismConfig;
import mekanism.common.content.gear.shared.ModuleEnergyUnit;
import mekanism.common.item.gear.ItemAtomicDisassembler;
import mekanism.common.item.gear.ItemMekaSuitArmor;
import mekanism.common.registration.impl.ItemDeferredRegister;
import mekanism.common.registration.impl.ItemRegistryObject;
import net.minecraft.world.item.Item;

public class MekanismItems {

    public static final ItemDeferredRegister ITEMS = new ItemDeferredRegister(Mekanism.MODID);

    public static final ItemRegistryObject<ItemAtomicDisassembler> ATOMIC_DISASSEMBLER = ITEMS.registerUnburnable("atomic_disassembler", ItemAtomicDisassembler::new);
    public static final ItemRegistryObject<Item> ADVANCED_CONTROL_CIRCUIT = ITEMS.register("advanced_control_circuit");
    public static final ItemRegistryObject<Item> ANTIMATTER_PELLET = ITEMS.register("antimatter_pellet");
    public static final ItemRegistryObject<Item> ATOMIC_ALLOY = ITEMS.register("atomic_alloy");
    public static final ItemRegistryObject<Item> BASIC_CONTROL_CIRCUIT = ITEMS.register("basic_control_circuit");
    public static final ItemRegistryObject<Item> ELECTROLYTIC_CORE = ITEMS.register("electrolytic_core");
    public static final ItemRegistryObject<Item> ELITE_CONTROL_CIRCUIT = ITEMS.register("elite_control_circuit");
    /**
     * A plain item here, as are the network reader and robit below; Mekanism gives each its own
     * item class, none of whose behaviour exists in this stub.
     */
    public static final ItemRegistryObject<Item> ENERGY_TABLET = ITEMS.register("energy_tablet");
    public static final ItemRegistryObject<Item> HDPE_SHEET = ITEMS.register("hdpe_sheet");
    public static final ItemRegistryObject<Item> MODULE_BASE = ITEMS.register("module_base");
    public static final ItemRegistryObject<Item> MODULE_GRAVITATIONAL_MODULATING = ITEMS.register("module_gravitational_modulating");
    public static final ItemRegistryObject<Item> MODULE_GYROSCOPIC_STABILIZATION = ITEMS.register("module_gyroscopic_stabilization");
    public static final ItemRegistryObject<Item> MODULE_MAGNETIC_ATTRACTION = ITEMS.register("module_magnetic_attraction");
    public static final ItemRegistryObject<Item> NETWORK_READER = ITEMS.register("network_reader");
    public static final ItemRegistryObject<Item> POLONIUM_PELLET = ITEMS.register("polonium_pellet");
    public static final ItemRegistryObject<Item> REFINED_GLOWSTONE_NUGGET = ITEMS.register("refined_glowstone_nugget");
    public static final ItemRegistryObject<Item> REFINED_OBSIDIAN_INGOT = ITEMS.register("refined_obsidian_ingot");
    public static final ItemRegistryObject<Item> REINFORCED_ALLOY = ITEMS.register("reinforced_alloy");
    public static final ItemRegistryObject<Item> ROBIT = ITEMS.register("robit");
    public static final ItemRegistryObject<Item> TELEPORTATION_CORE = ITEMS.register("teleportation_core");
    public static final ItemRegistryObject<Item> ULTIMATE_CONTROL_CIRCUIT = ITEMS.register("ultimate_control_circuit");
    /**
     * Registered as a plain Item; Mekanism registers the Meka-Tool with its own item class.
     */
    public static final ItemRegistryObject<Item> MEKA_TOOL = ITEMS.registerUnburnable("meka_tool", Item::new);
    public static final ItemRegistryObject<ItemMekaSuitArmor> MEKASUIT_HELMET = ITEMS.registerUnburnable("mekasuit_helmet", ItemMekaSuitArmor::new);
    public static final ItemRegistryObject<ItemMekaSuitArmor> MEKASUIT_BODYARMOR = ITEMS.registerUnburnable("mekasuit_bodyarmor", ItemMekaSuitArmor::new);

    // The Meka-Tool and MekaSuit pieces carry one energy container, grown by energy units.
    static {
        // All three pieces take the Meka-Tool base charge rate and capacity; Mekanism sizes
        // MekaSuit energy from its own MekaSuit base config values.
        for (ItemRegistryObject<?> gear : java.util.List.<ItemRegistryObject<?>>of(MEKA_TOOL, MEKASUIT_HELMET, MEKASUIT_BODYARMOR)) {
            ContainerType.ENERGY.addDefaultCreator(gear.get(), EnergyContainersBuilder.builder()
                    .addContainer((type, attachedTo, index) -> new ComponentBackedNoClampEnergyContainer(attachedTo, index, BasicEnergyContainer.manualOnly, ConstantPredicates.alwaysTrue(),
                            () -> ModuleEnergyUnit.getChargeRate(attachedTo, MekanismConfig.gear.mekaToolBaseChargeRate),
                            () -> ModuleEnergyUnit.getEnergyCapacity(attachedTo, MekanismConfig.gear.mekaToolBaseEnergyCapacity)))
                    .build());
        }
    }
}

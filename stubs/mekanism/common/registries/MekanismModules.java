// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import mekanism.api.gear.ICustomModule;
import mekanism.common.Mekanism;
import mekanism.common.content.gear.mekatool.ModuleAttackAmplificationUnit;
import mekanism.common.content.gear.mekatool.ModuleBlastingUnit;
import mekanism.common.content.gear.mekatool.ModuleExcavationEscalationUnit;
import mekanism.common.content.gear.mekatool.ModuleVeinMiningUnit;
import mekanism.common.content.gear.shared.ModuleEnergyUnit;
import mekanism.common.item.ItemModule;
import mekanism.common.registration.impl.ItemRegistryObject;
import mekanism.common.registration.impl.ModuleDeferredRegister;
import mekanism.common.registration.impl.ModuleRegistryObject;
import net.minecraft.world.item.Rarity;

public class MekanismModules {

    public static final ModuleDeferredRegister MODULES = new ModuleDeferredRegister(Mekanism.MODID);

    public static final ModuleRegistryObject<ModuleEnergyUnit> ENERGY_UNIT = register("energy_unit", ModuleEnergyUnit::new);
    public static final ModuleRegistryObject<ModuleAttackAmplificationUnit> ATTACK_AMPLIFICATION_UNIT = register("attack_amplification_unit", ModuleAttackAmplificationUnit::new);
    public static final ModuleRegistryObject<ModuleExcavationEscalationUnit> EXCAVATION_ESCALATION_UNIT = register("excavation_escalation_unit", ModuleExcavationEscalationUnit::new);
    public static final ModuleRegistryObject<ModuleBlastingUnit> BLASTING_UNIT = register("blasting_unit", ModuleBlastingUnit::new);
    public static final ModuleRegistryObject<ModuleVeinMiningUnit> VEIN_MINING_UNIT = register("vein_mining_unit", ModuleVeinMiningUnit::new);
    public static final ModuleRegistryObject<MarkerModule> SILK_TOUCH_UNIT = register("silk_touch_unit", MarkerModule::new);
    public static final ModuleRegistryObject<MarkerModule> FORTUNE_UNIT = register("fortune_unit", MarkerModule::new);
    public static final ModuleRegistryObject<MarkerModule> LASER_DISSIPATION_UNIT = register("laser_dissipation_unit", MarkerModule::new);
    public static final ModuleRegistryObject<MarkerModule> RADIATION_SHIELDING_UNIT = register("radiation_shielding_unit", MarkerModule::new);

    // Each module is registered with its own module item, named "module_<module name>".
    private static <MODULE extends ICustomModule<MODULE>> ModuleRegistryObject<MODULE> register(String name, Supplier<MODULE> constructor) {
        List<ItemRegistryObject<ItemModule>> item = new ArrayList<>(1);
        // Passes the module builder unchanged, so no module gets its own settings; Mekanism sets
        // them per module, for example an install limit of eight for the energy unit.
        ModuleRegistryObject<MODULE> module = MODULES.registerInstanced(name, constructor, () -> item.get(0), UnaryOperator.identity());
        // Every module item is common here; Mekanism gives some module items higher rarities.
        item.add(MekanismItems.ITEMS.registerModule(module, Rarity.COMMON));
        return module;
    }

    // A module whose only effect is being installed and enabled.
    public static final class MarkerModule implements ICustomModule<MarkerModule> {
    }
}

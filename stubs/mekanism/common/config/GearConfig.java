// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config;

import mekanism.common.config.value.CachedFloatValue;
import mekanism.common.config.value.CachedLongValue;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class GearConfig extends BaseMekanismConfig {

    private final ModConfigSpec configSpec;

    public final CachedLongValue mekaToolEnergyUsageWeapon;
    public final CachedLongValue mekaToolEnergyUsage;
    public final CachedLongValue mekaToolEnergyUsageSilk;
    public final CachedLongValue mekaToolBaseEnergyCapacity;
    public final CachedLongValue mekaToolBaseChargeRate;
    public final CachedFloatValue mekaToolBaseEfficiency;
    public final CachedLongValue mekaSuitEnergyUsageDamage;
    public final CachedLongValue mekaSuitEnergyUsageItemAttraction;
    public final CachedFloatValue mekaSuitUnspecifiedDamageRatio;

    GearConfig() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("meka_tool");
        mekaToolEnergyUsageWeapon = CachedLongValue.wrap(this, builder.defineInRange("energyUsageWeapon", 2_000L, 0L, Long.MAX_VALUE));
        mekaToolEnergyUsage = CachedLongValue.wrap(this, builder.defineInRange("energyUsage", 10L, 0L, Long.MAX_VALUE));
        mekaToolEnergyUsageSilk = CachedLongValue.wrap(this, builder.defineInRange("energyUsageSilk", 100L, 0L, Long.MAX_VALUE));
        mekaToolBaseEnergyCapacity = CachedLongValue.wrap(this, builder.defineInRange("baseEnergyCapacity", 16_000_000L, 0L, Long.MAX_VALUE));
        mekaToolBaseChargeRate = CachedLongValue.wrap(this, builder.defineInRange("baseChargeRate", 100_000L, 0L, Long.MAX_VALUE));
        mekaToolBaseEfficiency = CachedFloatValue.wrap(this, builder.defineInRange("baseEfficiency", 4.0, 0.1, 100.0));
        builder.pop();
        builder.push("meka_suit");
        mekaSuitEnergyUsageDamage = CachedLongValue.wrap(this, builder.defineInRange("energyUsageDamage", 100_000L, 0L, Long.MAX_VALUE));
        mekaSuitEnergyUsageItemAttraction = CachedLongValue.wrap(this, builder.defineInRange("energyUsageItemAttraction", 250L, 0L, Long.MAX_VALUE));
        mekaSuitUnspecifiedDamageRatio = CachedFloatValue.wrap(this, builder.defineInRange("unspecifiedDamageRatio", 1.0, 0.0, 1.0));
        builder.pop();
        configSpec = builder.build();
    }

    @Override
    public String getFileName() {
        return "gear";
    }

    @Override
    public String getTranslation() {
        return "Gear Config";
    }

    @Override
    public ModConfigSpec getConfigSpec() {
        return configSpec;
    }

    @Override
    public ModConfig.Type getConfigType() {
        return ModConfig.Type.SERVER;
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config;

import mekanism.common.config.value.CachedIntValue;
import mekanism.common.config.value.CachedLongValue;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Defines only two settings, laser energy per hardness and digital miner radius, where Mekanism's
 * general config has many more.
 */
public class GeneralConfig extends BaseMekanismConfig {

    private final ModConfigSpec configSpec;

    public final CachedLongValue laserEnergyPerHardness;
    public final CachedIntValue minerMaxRadius;

    GeneralConfig() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("laser");
        laserEnergyPerHardness = CachedLongValue.wrap(this, builder.defineInRange("energyPerHardness", 100_000L, 0L, Long.MAX_VALUE));
        builder.pop();
        builder.push("digital_miner");
        minerMaxRadius = CachedIntValue.wrap(this, builder.defineInRange("maxRadius", 32, 1, 1024));
        builder.pop();
        configSpec = builder.build();
    }

    @Override
    public String getFileName() {
        return "general";
    }

    @Override
    public String getTranslation() {
        return "General Config";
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

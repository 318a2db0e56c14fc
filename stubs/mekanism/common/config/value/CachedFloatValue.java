// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

// Float values are kept in a double config entry.
public class CachedFloatValue extends CachedValue<Double> {

    private CachedFloatValue(IMekanismConfig config, ConfigValue<Double> internal) {
        super(config, internal);
    }

    public static CachedFloatValue wrap(IMekanismConfig config, ConfigValue<Double> internal) {
        return new CachedFloatValue(config, internal);
    }

    public float get() {
        return cached().floatValue();
    }

    public float getOrDefault() {
        return cachedOrDefault().floatValue();
    }
}

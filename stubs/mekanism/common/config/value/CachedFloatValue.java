// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

// Float values are kept in a double config entry.
public class CachedFloatValue extends CachedValue<Double> {

    private boolean resolved;
    private float cachedValue;

    private CachedFloatValue(IMekanismConfig config, ConfigValue<Double> internal) {
        super(config, internal);
    }

    public static CachedFloatValue wrap(IMekanismConfig config, ConfigValue<Double> internal) {
        return new CachedFloatValue(config, internal);
    }

    public float get() {
        if (!resolved) {
            cachedValue = internal.get().floatValue();
            resolved = true;
        }
        return cachedValue;
    }

    public float getOrDefault() {
        return isLoaded() ? get() : internal.getDefault().floatValue();
    }

    @Override
    public void clearCache() {
        resolved = false;
    }
}

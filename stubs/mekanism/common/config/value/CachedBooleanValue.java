// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import java.util.function.BooleanSupplier;
import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

public class CachedBooleanValue extends CachedValue<Boolean> implements BooleanSupplier {

    private boolean resolved;
    private boolean cachedValue;

    private CachedBooleanValue(IMekanismConfig config, ConfigValue<Boolean> internal) {
        super(config, internal);
    }

    public static CachedBooleanValue wrap(IMekanismConfig config, ConfigValue<Boolean> internal) {
        return new CachedBooleanValue(config, internal);
    }

    public boolean get() {
        if (!resolved) {
            cachedValue = internal.get();
            resolved = true;
        }
        return cachedValue;
    }

    public boolean getOrDefault() {
        return isLoaded() ? get() : internal.getDefault();
    }

    @Override
    public boolean getAsBoolean() {
        return get();
    }

    public void set(boolean value) {
        internal.set(value);
        cachedValue = value;
        resolved = true;
    }

    @Override
    public void clearCache() {
        resolved = false;
    }
}

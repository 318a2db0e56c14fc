// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

// Caches the config entry's value until the owning config is reloaded.
public abstract class CachedValue<T> {

    private final IMekanismConfig config;
    protected final ConfigValue<T> internal;

    protected CachedValue(IMekanismConfig config, ConfigValue<T> internal) {
        this.config = config;
        this.internal = internal;
        config.addCachedValue(this);
    }

    public abstract void clearCache();

    protected boolean isLoaded() {
        return config.isLoaded();
    }
}

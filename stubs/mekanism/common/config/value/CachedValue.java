// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config.value;

import mekanism.common.config.IMekanismConfig;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

// Caches the config entry's value until the owning config is reloaded.
public abstract class CachedValue<T> {

    private final IMekanismConfig config;
    protected final ConfigValue<T> internal;
    private boolean resolved;
    private T cachedValue;

    protected CachedValue(IMekanismConfig config, ConfigValue<T> internal) {
        this.config = config;
        this.internal = internal;
        config.addCachedValue(this);
    }

    protected T cached() {
        if (!resolved) {
            cachedValue = internal.get();
            resolved = true;
        }
        return cachedValue;
    }

    // The default until the config has loaded.
    protected T cachedOrDefault() {
        return config.isLoaded() ? cached() : internal.getDefault();
    }

    protected void store(T value) {
        internal.set(value);
        cachedValue = value;
        resolved = true;
    }

    public void clearCache() {
        resolved = false;
    }
}

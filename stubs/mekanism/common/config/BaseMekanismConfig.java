// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config;

import java.util.ArrayList;
import java.util.List;
import mekanism.common.config.value.CachedValue;

public abstract class BaseMekanismConfig implements IMekanismConfig {

    private final List<CachedValue<?>> cachedConfigValues = new ArrayList<>();
    private boolean loaded;

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void clearCache(boolean unloading) {
        loaded = !unloading;
        cachedConfigValues.forEach(CachedValue::clearCache);
    }

    @Override
    public void addCachedValue(CachedValue<?> configValue) {
        cachedConfigValues.add(configValue);
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.config;

import mekanism.common.config.value.CachedValue;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public interface IMekanismConfig {

    String getFileName();

    String getTranslation();

    ModConfigSpec getConfigSpec();

    ModConfig.Type getConfigType();

    boolean isLoaded();

    void clearCache(boolean unloading);

    void addCachedValue(CachedValue<?> configValue);
}

/*
 * Keeps a map from each config spec to its Mekanism-style config, because load events only carry
 * the loader's ModConfig. registerConfig must run first: a config missing from the map never gets
 * its cache cleared.
 */
package dev.landalor.fluxnautics.config;

import java.util.Map;

import mekanism.common.config.IMekanismConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Registers the mod's Mekanism-style configs with the loader and clears their cached values
 * whenever one of them is loaded or reloaded.
 */
public class ConfigHelper {

    public static void registerConfig(Map<IConfigSpec, IMekanismConfig> knownConfigs, ModContainer modContainer, IMekanismConfig config) {
        knownConfigs.put(config.getConfigSpec(), config);
        // The file is named after the mod id, a dash and the config's own file name.
        modContainer.registerConfig(config.getConfigType(), config.getConfigSpec(), modContainer.getModId() + "-" + config.getFileName() + ".toml");
    }

    public static void onConfigLoad(ModConfigEvent event, String modId, Map<IConfigSpec, IMekanismConfig> knownConfigs) {
        ModConfig config = event.getConfig();
        if (modId.equals(config.getModId())) {
            IMekanismConfig mekanismConfig = knownConfigs.get(config.getSpec());
            if (mekanismConfig != null) {
                // The flag is true only for unloading events, not for loading or reloading.
                mekanismConfig.clearCache(event instanceof ModConfigEvent.Unloading);
            }
        }
    }
}

package dev.landalor.fluxnautics.datagen;

import dev.landalor.fluxnautics.FluxnauticsConfig;

import mekanism.common.config.IMekanismConfig;

public class DatagenHelper {

    /**
     * A data run loads no config files, so each of the mod's configs (registered at mod
     * construction) gets the same cache reset a real load gives it. Afterwards every config counts
     * as loaded and its cached values read the spec defaults.
     */
    public static void bootstrapConfigs(String modid) {
        for (IMekanismConfig config : FluxnauticsConfig.getConfigs()) {
            config.clearCache(false);
        }
    }
}

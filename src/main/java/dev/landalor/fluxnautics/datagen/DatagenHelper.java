package dev.landalor.fluxnautics.datagen;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.config.ConfigHelper;

import java.util.HashMap;
import java.util.Map;

import mekanism.common.config.IMekanismConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

public class DatagenHelper {

    /**
     * A data run loads no config files, so the mod's configs are registered (a no-op if mod
     * construction already did it) and then put through the same load handling a real load gets.
     * Afterwards every config counts as loaded and its cached values read the spec defaults.
     */
    public static void bootstrapConfigs(String modid) {
        ModContainer container = new ModContainer(modid);
        FluxnauticsConfig.registerConfigs(container);
        Map<IConfigSpec, IMekanismConfig> knownConfigs = new HashMap<>();
        for (IMekanismConfig config : FluxnauticsConfig.getConfigs()) {
            knownConfigs.put(config.getConfigSpec(), config);
        }
        for (ModConfig config : container.getConfigs()) {
            ConfigHelper.onConfigLoad(new ModConfigEvent.Loading(config), modid, knownConfigs);
        }
    }
}

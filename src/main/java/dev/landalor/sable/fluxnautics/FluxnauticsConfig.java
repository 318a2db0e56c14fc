/*
 * Owns the mod's config objects. registerConfigs has ConfigHelper store the common config in
 * KNOWN_CONFIGS keyed by its spec. onLoad passes config events and that map to ConfigHelper, so it
 * relies on registerConfigs having run first, and getConfigs exposes the stored configs read-only.
 */
package dev.landalor.sable.fluxnautics;

import dev.landalor.sable.fluxnautics.common.config.CommonConfig;
import dev.landalor.sable.fluxnautics.common.config.ConfigHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mekanism.common.config.IMekanismConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.event.config.ModConfigEvent;

public class FluxnauticsConfig {

    /**
     * Maps each registered spec to its Mekanism config wrapper so that load events can be matched
     * back to the right config.
     */
    private static final Map<IConfigSpec, IMekanismConfig> KNOWN_CONFIGS = new HashMap<>();

    public static final CommonConfig common = new CommonConfig();


    public static void registerConfigs(ModContainer modContainer) {
        ConfigHelper.registerConfig(KNOWN_CONFIGS, modContainer, common);
    }

    static void onLoad(ModConfigEvent event) {
        ConfigHelper.onConfigLoad(event, Fluxnautics.MODID, KNOWN_CONFIGS);
    }

    public static Collection<IMekanismConfig> getConfigs() {
        // A read-only view, not a copy, so configs added to the map later also show up in it.
        return Collections.unmodifiableCollection(KNOWN_CONFIGS.values());
    }

}

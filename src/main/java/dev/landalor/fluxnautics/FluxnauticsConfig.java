/*
 * Holds the mod's common and client config objects, plus a map from each registered spec to its
 * config that registerConfigs fills. onLoad routes load events through ConfigHelper with that map
 * and then pushes client values into the renderers. getConfigs exposes the map's values read-only.
 */
package dev.landalor.fluxnautics;

import dev.landalor.fluxnautics.config.ClientConfig;
import dev.landalor.fluxnautics.config.CommonConfig;
import dev.landalor.fluxnautics.config.ConfigHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mekanism.common.config.IMekanismConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

public class FluxnauticsConfig {

    private static final Map<IConfigSpec, IMekanismConfig> KNOWN_CONFIGS = new HashMap<>();

    public static final CommonConfig common = new CommonConfig();
    public static final ClientConfig client = new ClientConfig();

    public static void registerConfigs(ModContainer modContainer) {
        ConfigHelper.registerConfig(KNOWN_CONFIGS, modContainer, common);
        ConfigHelper.registerConfig(KNOWN_CONFIGS, modContainer, client);
    }

    /**
     * The renderer update runs after ConfigHelper has handled the event, and only for this mod's
     * CLIENT config; common config loads leave the renderers untouched.
     */
    static void onLoad(ModConfigEvent event) {
        ConfigHelper.onConfigLoad(event, "fluxnautics", KNOWN_CONFIGS);

        if ("fluxnautics".equals(event.getConfig().getModId())) {
            if (event.getConfig().getType() == ModConfig.Type.CLIENT) {
                client.applyToRenderers();
            }
        }
    }

    public static Collection<IMekanismConfig> getConfigs() {
        // Returns a live view: later registrations show through, but callers cannot change it.
        return Collections.unmodifiableCollection(KNOWN_CONFIGS.values());
    }
}

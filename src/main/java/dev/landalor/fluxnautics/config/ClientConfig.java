/*
 * Defines the client config, a thruster_renderer section holding plume intensity and chase speed
 * plus four trail settings. Each setting is wrapped in a Mekanism cached value bound to this
 * config. The constructor builds the spec in a single push/pop pass. applyToRenderers copies the
 * trail values into static fields of ThrusterTrailManager, so those fields follow the config only
 * after that call.
 */
package dev.landalor.fluxnautics.config;

import mekanism.common.config.BaseMekanismConfig;
import mekanism.common.config.value.CachedBooleanValue;
import mekanism.common.config.value.CachedDoubleValue;
import mekanism.common.config.value.CachedIntValue;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ClientConfig extends BaseMekanismConfig {

    private final ModConfigSpec configSpec;

    public final CachedDoubleValue thrusterPlumeIntensity;
    public final CachedDoubleValue thrusterPlumeChaseSpeed;

    // Rocket trails
    public final CachedBooleanValue thrusterTrailsEnabled;
    public final CachedDoubleValue thrusterTrailLifetime;
    public final CachedDoubleValue thrusterTrailWidthScale;
    public final CachedIntValue thrusterTrailShape;

    public ClientConfig() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // push opens the thruster_renderer group, and every value defined before the pop lands
        // under that key, with the locale entry applied to the group.
        ConfigLocale.THRUSTER_RENDERER.applyToBuilder(builder).push("thruster_renderer");

        // defineInRange takes key, default, minimum and maximum, so intensity defaults to 1.0
        // within 0.0..4.0.
        thrusterPlumeIntensity = CachedDoubleValue.wrap(this, ConfigLocale.THRUSTER_RENDERER_PLUME_INTENSITY.applyToBuilder(builder)
            .defineInRange("plumeIntensity", 1.0, 0.0, 4.0));

        thrusterPlumeChaseSpeed = CachedDoubleValue.wrap(this, ConfigLocale.THRUSTER_RENDERER_PLUME_CHASE_SPEED.applyToBuilder(builder)
            .defineInRange("plumeChaseSpeed", 0.05, 0.005, 1.0));

        thrusterTrailsEnabled = CachedBooleanValue.wrap(this, ConfigLocale.THRUSTER_RENDERER_TRAILS_ENABLED.applyToBuilder(builder)
            .define("trailsEnabled", true));

        thrusterTrailLifetime = CachedDoubleValue.wrap(this, ConfigLocale.THRUSTER_RENDERER_TRAIL_LIFETIME.applyToBuilder(builder)
            .defineInRange("trailLifetime", 2.0, 0.25, 8.0));

        thrusterTrailWidthScale = CachedDoubleValue.wrap(this, ConfigLocale.THRUSTER_RENDERER_TRAIL_WIDTH_SCALE.applyToBuilder(builder)
            .defineInRange("trailWidthScale", 1.0, 0.1, 4.0));

        // Integer mode limited to 0..2 and defaulting to 2, copied unchanged into
        // ThrusterTrailManager.shapeMode.
        thrusterTrailShape = CachedIntValue.wrap(this, ConfigLocale.THRUSTER_RENDERER_TRAIL_SHAPE.applyToBuilder(builder)
            .defineInRange("trailShape", 2, 0, 2));

        builder.pop();
        // Built after the pop so the group is closed; getConfigSpec hands out this one instance.
        configSpec = builder.build();
    }

    @Override
    public String getFileName() { return "client"; }
    @Override
    public String getTranslation() { return ""; }
    @Override
    public ModConfigSpec getConfigSpec() { return configSpec; }
    @Override
    public ModConfig.Type getConfigType() { return ModConfig.Type.CLIENT; }


    /** Pushes the trail settings into the thruster trail renderer. */
    public void applyToRenderers() {
        // Values are read once per call, so later config changes reach the trail manager only when
        // this runs again.
        dev.landalor.fluxnautics.client.render.ThrusterTrailManager.enabled  = this.thrusterTrailsEnabled.getOrDefault();
        // The double settings are narrowed to float for the manager's fields, for example 2.0
        // becomes 2.0f.
        dev.landalor.fluxnautics.client.render.ThrusterTrailManager.lifetimeS = (float) this.thrusterTrailLifetime.getOrDefault();
        dev.landalor.fluxnautics.client.render.ThrusterTrailManager.widthScale = (float) this.thrusterTrailWidthScale.getOrDefault();
        dev.landalor.fluxnautics.client.render.ThrusterTrailManager.shapeMode = this.thrusterTrailShape.getOrDefault();
    }
}

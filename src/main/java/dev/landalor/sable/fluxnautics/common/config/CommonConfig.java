/*
 * Builds the mod's common config spec and exposes each setting as a cached value that other code
 * reads. The constructor walks a single ModConfigSpec.Builder through nested sections: thruster
 * array with boosters, field drive, spatial anchor, anti-grav, forcefield (properties and usage),
 * cloak generator, stabilizer and conduits. Each push must be matched by a pop before build, or
 * later keys land in the wrong section. Two settings are handed straight to other types instead of
 * being kept as fields: per-tier booster budgets go to BoosterTier, and the anti-grav calibration
 * value goes to AntiGravBlockEntity.
 */
package dev.landalor.sable.fluxnautics.common.config;

import dev.landalor.sable.fluxnautics.common.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.sable.fluxnautics.common.index.BoosterTier;

import java.util.Locale;

import mekanism.common.config.BaseMekanismConfig;
import mekanism.common.config.MekanismConfigTranslations;
import mekanism.common.config.value.CachedBooleanValue;
import mekanism.common.config.value.CachedDoubleValue;
import mekanism.common.config.value.CachedIntValue;
import mekanism.common.config.value.CachedLongValue;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class CommonConfig extends BaseMekanismConfig {

    /**
     * Assigned only at the end of the constructor, after every value is defined; getConfigSpec
     * returns it.
     */
    private final ModConfigSpec configSpec;
    public final CachedDoubleValue thrusterArrayThrustValueOne;
    public final CachedLongValue thrusterArrayJoulePerThrustLevel;
    public final CachedLongValue thrusterArrayChemicalsPerThrustLevel;
    public final CachedDoubleValue fieldDriveImpulseMultCap;
    public final CachedLongValue fieldDriveJoulesBaseStorage;
    public final CachedLongValue fieldDriveJoulesPerImpulseMult;
    public final CachedLongValue fieldDriveChemicalsPerImpulseMult;
    public final CachedDoubleValue fieldDriveJoulesPerMassMult;
    public final CachedDoubleValue spatialAnchorJoulesPerMassMult;
    public final CachedDoubleValue antiGravJoulesPerMassMult;

    public final CachedDoubleValue forcefieldMaxFieldExpansion;
    public final CachedDoubleValue forcefieldTeleportThreshold;

    public final CachedDoubleValue forcefieldJoulePassiveMult;
    public final CachedDoubleValue forcefieldJoulePerMassPassiveMult;
    public final CachedDoubleValue forcefieldJoulePerImpactEntity;
    public final CachedDoubleValue forcefieldJoulePerImpactMass;
    public final CachedDoubleValue forcefieldImpactSpeedMult;
    public final CachedDoubleValue forcefieldJoulePerRaycast;
    public final CachedDoubleValue forcefieldRollingImpactThreshold;
    public final CachedIntValue forcefieldRollingImpactWindow;
    public final CachedLongValue forcefieldCooldownTicks;
    public final CachedDoubleValue forcefieldOverloadCooldownMult;
    public final CachedBooleanValue forcefieldRedirectRaycast;
    public final CachedDoubleValue forcefieldLaserDirectMult;

    public final CachedDoubleValue cloakGeneratorJoulesPerMassMult;
    public final CachedLongValue cloakGeneratorDecloakerModuleUsage;
    public final CachedDoubleValue stabilizerPassiveJoulesPerMassMult;
    public final CachedDoubleValue stabilizerActiveJoulesPerPnMult;

    public final CachedDoubleValue stabilizerBaseTorque;

    public final CachedDoubleValue conduitsMaxLength;
    public final CachedDoubleValue conduitsMaxStretch;

    public CommonConfig() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // The ConfigLocale entry is applied to the builder before each push or define, and the
        // section or value is then defined on the builder it returns.
        ConfigLocale.THRUSTER_ARRAY.applyToBuilder(builder).push("thruster_array");
        // Wrapping binds the spec value to this config as a cached accessor. defineInRange keeps
        // loaded values between the given minimum and maximum, here at least 1.0 propulsion.
        this.thrusterArrayThrustValueOne = CachedDoubleValue.wrap(this, ConfigLocale.THRUSTER_ARRAY_THRUST_VALUE_ONE.applyToBuilder(builder)
                .defineInRange("basePropulsion", 500.0, 1.0, Double.MAX_VALUE));
        this.thrusterArrayJoulePerThrustLevel = CachedLongValue.wrap(this, ConfigLocale.THRUSTER_ARRAY_JOULE_PER_THRUST_LEVEL.applyToBuilder(builder)
                .defineInRange("joulesPerTick", 120L, 0, Long.MAX_VALUE));
        this.thrusterArrayChemicalsPerThrustLevel = CachedLongValue.wrap(this, ConfigLocale.THRUSTER_ARRAY_CHEMICALS_PER_THRUST_LEVEL.applyToBuilder(builder)
                .defineInRange("chemicalsPerTick", 1L, 0, Long.MAX_VALUE));

        builder.push("boosters");
        // One budget setting per BoosterTier constant, so adding a tier adds a config key with no
        // other change here.
        for(BoosterTier tier : BoosterTier.values()) {
            MekanismConfigTranslations.TierTranslations translations = MekanismConfigTranslations.TierTranslations.create(tier,"booster",(name) -> {
                return "Thrust Value added by " + name + " booster";
            }, null);
            // Locale.ROOT keeps the key the same on every system locale. A base tier named Basic
            // would give the key basicThrustBudget.
            String tierName = tier.getBaseTier().getSimpleName().toLowerCase(Locale.ROOT);
            CachedDoubleValue cur = CachedDoubleValue.wrap(this, translations.first().applyToBuilder(builder)
                    .defineInRange(tierName + "ThrustBudget", tier.getBaseThrustBudget(), 1.0, (double) Long.MAX_VALUE));
            // Hands the cached value to the enum constant so that the tier reads its budget from
            // config.
            tier.setConfigReference(cur);
        }
        // The first pop closes boosters and the second closes thruster_array, which nests boosters
        // inside it.
        builder.pop();
        builder.pop();

        ConfigLocale.FIELD_DRIVE.applyToBuilder(builder).push("field_drive");
        this.fieldDriveImpulseMultCap = CachedDoubleValue.wrap(this, ConfigLocale.FIELD_DRIVE_IMPULSE_MULT_CAP.applyToBuilder(builder)
                .defineInRange("impulseMultCap", 1000.0, 1.0, Double.MAX_VALUE));
        // The default is 1,000,000,000,000 joules with a floor of 800,000,000, so storage can't be
        // set below that.
        this.fieldDriveJoulesBaseStorage = CachedLongValue.wrap(this, ConfigLocale.FIELD_DRIVE_JOULE_BASE_STORAGE.applyToBuilder(builder)
                .defineInRange("jouleBaseStorage", 1_000_000_000_000L, 800_000_000L, Long.MAX_VALUE));
        this.fieldDriveJoulesPerImpulseMult = CachedLongValue.wrap(this, ConfigLocale.FIELD_DRIVE_JOULE_PER_IMPULSE_MULT.applyToBuilder(builder)
                .defineInRange("joulesPerImpulseMult", 100L, 0L, Long.MAX_VALUE));
        // Capped at 10, unlike the open-ended joule settings around it.
        this.fieldDriveChemicalsPerImpulseMult = CachedLongValue.wrap(this, ConfigLocale.FIELD_DRIVE_CHEMICALS_PER_IMPULSE_MULT.applyToBuilder(builder)
                .defineInRange("chemicalsPerImpulseMult", 1L, 0L, 10L));
        this.fieldDriveJoulesPerMassMult = CachedDoubleValue.wrap(this, ConfigLocale.FIELD_DRIVE_JOULE_PER_MASS_MULT.applyToBuilder(builder)
                .defineInRange("joulesPerMassMult", 0.5, 0.0, Double.MAX_VALUE));
        builder.pop();

        ConfigLocale.SPATIAL_ANCHOR.applyToBuilder(builder).push("spatial_anchor");
        this.spatialAnchorJoulesPerMassMult = CachedDoubleValue.wrap(this, ConfigLocale.SPATIAL_ANCHOR_JOULE_PER_MASS_MULT.applyToBuilder(builder)
                .defineInRange("joulesPerMassMult", 0.25, 0.0, Double.MAX_VALUE));
        builder.pop();

        ConfigLocale.ANTI_GRAV.applyToBuilder(builder).push("anti_grav");
        this.antiGravJoulesPerMassMult = CachedDoubleValue.wrap(this, ConfigLocale.ANTI_GRAV_JOULE_PER_MASS_MULT.applyToBuilder(builder)
                .defineInRange("joulesPerMassMult", 1.0, 0.0, Double.MAX_VALUE));
        // Not kept as a field; the calibration value is only reachable through
        // AntiGravBlockEntity's static reference.
        AntiGravBlockEntity.setConfigReference(CachedDoubleValue.wrap(this, ConfigLocale.ANTI_GRAV_CALIBRATION_VALUE.applyToBuilder(builder)
                .defineInRange("calibrationValue", 12.0, 0.0, Double.MAX_VALUE)));
        builder.pop();

        ConfigLocale.FORCEFIELD.applyToBuilder(builder).push("forcefield");
        // Forcefield splits into properties and usage subsections, each closed by its own pop
        // before the next begins.
        builder.push("properties");
            this.forcefieldMaxFieldExpansion = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_MAX_FIELD_EXPANSION.applyToBuilder(builder)
                    .defineInRange("padding", 128.0, 2.0, 512.0));
            this.forcefieldTeleportThreshold = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_TELEPORT_THRESHOLD.applyToBuilder(builder)
                    .defineInRange("teleportThreshold", 16.0, 0.0, 512.0));
        builder.pop();
        builder.push("usage");
            this.forcefieldJoulePassiveMult = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_JOULE_PASSIVE_MULT.applyToBuilder(builder)
                    .defineInRange("passiveVolumeMultiplier", 0.25, 0.0, Double.MAX_VALUE));
            this.forcefieldJoulePerMassPassiveMult = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_JOULE_PER_MASS_PASSIVE_MULT.applyToBuilder(builder)
                    .defineInRange("passiveMassMultiplier", 0.25, 0.0, Double.MAX_VALUE));
            this.forcefieldJoulePerImpactEntity = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_JOULE_PER_IMPACT_ENTITY.applyToBuilder(builder)
                    .defineInRange("perImpactEntityMult", 500.0, 0.0, Double.MAX_VALUE));
            this.forcefieldJoulePerImpactMass = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_JOULE_PER_IMPACT_MASS.applyToBuilder(builder)
                    .defineInRange("perImpactMassMult", 25.0, 0.0, Double.MAX_VALUE));
            this.forcefieldImpactSpeedMult = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_IMPACT_SPEED_MULT.applyToBuilder(builder)
                    .defineInRange("impactSpeedMult", 1.0, 0.0, Double.MAX_VALUE));
            this.forcefieldJoulePerRaycast = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_JOULE_PER_RAYCAST_MULT.applyToBuilder(builder)
                    .defineInRange("perRaycastMult", 100.0, 0.0, Double.MAX_VALUE));
            this.forcefieldRedirectRaycast = CachedBooleanValue.wrap(this, ConfigLocale.FORCEFIELD_REDIRECT_RAYCASTS.applyToBuilder(builder)
                    .define("redirectRaycasts", true));
            // Cooldown is held between 100 and 1,728,000 ticks.
            this.forcefieldCooldownTicks = CachedLongValue.wrap(this, ConfigLocale.FORCEFIELD_COOLDOWN_TICKS.applyToBuilder(builder)
                    .defineInRange("cooldownTicks", 200L, 100, 1728000L));
            this.forcefieldOverloadCooldownMult = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_OVERLOAD_COOLDOWN_MULT.applyToBuilder(builder)
                    .defineInRange("overloadCooldownMult", 1.0, 0.0, Double.MAX_VALUE));
            // The minimum of 0.01 rules out a zero threshold, as does the laser multiplier's
            // minimum below.
            this.forcefieldRollingImpactThreshold = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_ROLLING_IMPACT_THRESHOLD.applyToBuilder(builder)
                    .defineInRange("rollingImpactThreshold", 1.0, 0.01, Double.MAX_VALUE));
            this.forcefieldRollingImpactWindow = CachedIntValue.wrap(this, ConfigLocale.FORCEFIELD_ROLLING_IMPACT_WINDOW.applyToBuilder(builder)
                    .defineInRange("rollingImpactWindow", 100, 10, 1000));
            this.forcefieldLaserDirectMult = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_LASER_DIRECT_MULT.applyToBuilder(builder)
                    .defineInRange("laserDirectMult", 2.0, 0.01, Double.MAX_VALUE));
        // Closes usage, then the outer forcefield section.
        builder.pop();
        builder.pop();

        ConfigLocale.CLOAK_GENERATOR.applyToBuilder(builder).push("cloak_generator");
        this.cloakGeneratorJoulesPerMassMult = CachedDoubleValue.wrap(this, ConfigLocale.CLOAK_GENERATOR_JOULES_PER_MASS_MULT.applyToBuilder(builder)
                .defineInRange("joulesPerMassMult", 1.0, 0.0, Double.MAX_VALUE));
        // A flat long amount, unlike the per-mass multipliers beside it.
        this.cloakGeneratorDecloakerModuleUsage = CachedLongValue.wrap(this, ConfigLocale.CLOAK_GENERATOR_DECLOAKER_MODULE_USAGE.applyToBuilder(builder)
                .defineInRange("decloakerModuleUsage", 10_000L, 0, Long.MAX_VALUE));
        builder.pop();

        ConfigLocale.STABILIZER.applyToBuilder(builder).push("stabilizer");
            // Indented pushes are only visual; nesting depends solely on push and pop calls.
            this.stabilizerPassiveJoulesPerMassMult = CachedDoubleValue.wrap(this, ConfigLocale.STABILIZER_PASSIVE_JOULES_PER_MASS_MULT.applyToBuilder(builder)
                    .defineInRange("passiveJoulesMult", 0.1, 0.0, Double.MAX_VALUE));
            this.stabilizerActiveJoulesPerPnMult = CachedDoubleValue.wrap(this, ConfigLocale.STABILIZER_ACTIVE_JOULES_PER_PN_MULT.applyToBuilder(builder)
                    .defineInRange("activeJoulesMult", 1.0, 0.0, Double.MAX_VALUE));
            this.stabilizerBaseTorque = CachedDoubleValue.wrap(this, ConfigLocale.STABILIZER_BASE_TORQUE.applyToBuilder(builder)
                    .defineInRange("baseTorque", 2048.0, 1.0, Double.MAX_VALUE));
        builder.pop();

        ConfigLocale.CONDUITS.applyToBuilder(builder).push("conduits");
            // Length and stretch share a floor of 8.0.
            this.conduitsMaxLength = CachedDoubleValue.wrap(this, ConfigLocale.CONDUITS_MAX_LENGTH.applyToBuilder(builder)
                    .defineInRange("maxLength", 64.0, 8.0, Double.MAX_VALUE));
            this.conduitsMaxStretch = CachedDoubleValue.wrap(this, ConfigLocale.CONDUITS_MAX_STRETCH.applyToBuilder(builder)
                    .defineInRange("maxStretch", 32.0, 8.0, Double.MAX_VALUE));
        builder.pop();

        // Built only after every section is popped; each final field has to be assigned exactly
        // once before the constructor returns.
        this.configSpec = builder.build();
    }

    @Override
    public String getFileName() {
        // Names the config file for this spec.
        return "common";
    }

    @Override
    public String getTranslation() {
        return "";
    }

    @Override
    public ModConfigSpec getConfigSpec() {
        return this.configSpec;
    }

    @Override
    public ModConfig.Type getConfigType() {
        // The COMMON type is loaded on both client and server.
        return ModConfig.Type.COMMON;
    }
}

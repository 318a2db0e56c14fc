/*
 * Builds the mod's NeoForge common config spec by walking one ModConfigSpec.Builder through nested
 * sections, one per machine group, and wrapping each defined entry in a Mekanism cached value
 * bound to this config. Most cached values are exposed as public final fields for other code to
 * read. Booster thrust budgets, the anti-grav calibration and the two inertia dampener values are
 * instead handed to BoosterTier and to block entity classes through setConfigReference. Every push
 * must be matched by a pop before the next section opens, because an entry's key path is taken
 * from the section nesting at the moment it is defined. The spec is built only after the last
 * section is closed, and the overrides give the base Mekanism config its file name, its COMMON
 * type and this spec.
 */
package dev.landalor.fluxnautics.config;

import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.index.BoosterTier;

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
     * Assigned only as the last step of the constructor, after every entry has been defined.
     * getConfigSpec hands out this instance.
     */
    private final ModConfigSpec configSpec;
    /**
     * Each of these fields is assigned exactly once in the constructor. Its allowed range is
     * whatever the matching defineInRange call declares; for example, basePropulsion defaults to
     * 500.0 and may never go below 1.0.
     */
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
    public final CachedLongValue fluxTetherEnergyPerTick;
    public final CachedDoubleValue fluxTetherHoldEnergyPerSecond;
    public final CachedDoubleValue fluxTetherWorkEnergyPerMassBlock;
    public final CachedDoubleValue fluxTetherWorkEnergyPerInertiaRad;
    public final CachedLongValue fluxTetherBeamEntityCost;
    public final CachedDoubleValue fluxTetherBeamEntityDamage;
    public final CachedDoubleValue fluxTetherBeamRadius;
    public final CachedDoubleValue fluxTetherDisassembleThreshold;
    public final CachedDoubleValue mekaRobitTravelEnergyMultiplier;
    public final CachedDoubleValue mekaRobitAssistRange;
    public final CachedIntValue daemonProtocolPatrolRange;
    public final CachedIntValue daemonProtocolPatrolWaitTicks;
    public final CachedDoubleValue daemonProtocolRecallDistance;

    public CommonConfig() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // applyToBuilder returns the builder, so attaching the section's locale entry and opening
        // the section happen in one chain. Entries below get keys such as
        // thruster_array.basePropulsion until the second pop that follows the boosters loop.
        ConfigLocale.THRUSTER_ARRAY.applyToBuilder(builder).push("thruster_array");
        this.thrusterArrayThrustValueOne = CachedDoubleValue.wrap(this, ConfigLocale.THRUSTER_ARRAY_THRUST_VALUE_ONE.applyToBuilder(builder)
                .defineInRange("basePropulsion", 500.0, 1.0, Double.MAX_VALUE));
        this.thrusterArrayJoulePerThrustLevel = CachedLongValue.wrap(this, ConfigLocale.THRUSTER_ARRAY_JOULE_PER_THRUST_LEVEL.applyToBuilder(builder)
                .defineInRange("joulesPerTick", 120L, 0L, Long.MAX_VALUE));
        this.thrusterArrayChemicalsPerThrustLevel = CachedLongValue.wrap(this, ConfigLocale.THRUSTER_ARRAY_CHEMICALS_PER_THRUST_LEVEL.applyToBuilder(builder)
                .defineInRange("chemicalsPerTick", 1L, 0L, Long.MAX_VALUE));
        // A subsection nested inside thruster_array, so each tier's key ends up as
        // thruster_array.boosters.<tier>ThrustBudget.
        builder.push("boosters");
        // Defines one entry per BoosterTier constant, so adding a tier adds a config key without
        // any other change here.
        for (BoosterTier tier : BoosterTier.values()) {
            // Tier-specific translations are built with a display-name function; only the first
            // translation is applied, to the thrust budget entry.
            MekanismConfigTranslations.TierTranslations translations = MekanismConfigTranslations.TierTranslations.create(tier, "booster", name -> "Thrust Value added by " + name + " booster", null);
            // Lower-casing with Locale.ROOT keeps the key the same on every system locale. A base
            // tier whose simple name is Basic would give the key basicThrustBudget.
            String tierName = tier.getBaseTier().getSimpleName().toLowerCase(Locale.ROOT);
            // The default comes from the tier itself. Long.MAX_VALUE is widened to a double here,
            // so the upper bound is about 9.22e18.
            CachedDoubleValue thrustBudgetReference = CachedDoubleValue.wrap(this, translations.first().applyToBuilder(builder)
                    .defineInRange(tierName + "ThrustBudget", tier.getBaseThrustBudget(), 1.0, Long.MAX_VALUE));
            // The tier keeps this cached value so that its budget follows the live config. Because
            // enum constants are shared, building another CommonConfig would replace the reference
            // each tier holds.
            tier.setConfigReference(thrustBudgetReference);
        }
        // Two pops are needed: the first closes boosters and the second closes thruster_array.
        // Leaving one out would nest field_drive and every later section under thruster_array.
        builder.pop();
        builder.pop();

        ConfigLocale.FIELD_DRIVE.applyToBuilder(builder).push("field_drive");
        this.fieldDriveImpulseMultCap = CachedDoubleValue.wrap(this, ConfigLocale.FIELD_DRIVE_IMPULSE_MULT_CAP.applyToBuilder(builder)
                .defineInRange("impulseMultCap", 1000.0, 1.0, Double.MAX_VALUE));
        // The default is 10^12 joules, and the floor is 8×10^8 joules, so the base storage can
        // never be configured lower than that.
        this.fieldDriveJoulesBaseStorage = CachedLongValue.wrap(this, ConfigLocale.FIELD_DRIVE_JOULE_BASE_STORAGE.applyToBuilder(builder)
                .defineInRange("jouleBaseStorage", 1000_000_000_000L, 800_000_000L, Long.MAX_VALUE));
        this.fieldDriveJoulesPerImpulseMult = CachedLongValue.wrap(this, ConfigLocale.FIELD_DRIVE_JOULE_PER_IMPULSE_MULT.applyToBuilder(builder)
                .defineInRange("joulesPerImpulseMult", 100L, 0L, Long.MAX_VALUE));
        // Unlike the other per-impulse costs, this one is capped at 10 rather than at
        // Long.MAX_VALUE.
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
        // The calibration value, default 12.0, has no field on this class. It is passed straight
        // to AntiGravBlockEntity, so only that class can reach it.
        AntiGravBlockEntity.setConfigReference(CachedDoubleValue.wrap(this, ConfigLocale.ANTI_GRAV_CALIBRATION_VALUE.applyToBuilder(builder)
                .defineInRange("calibrationValue", 12.0, 0.0, Double.MAX_VALUE)));
        builder.pop();

        ConfigLocale.FORCEFIELD.applyToBuilder(builder).push("forcefield");
        // The forcefield section is split into properties and usage subsections, which gives keys
        // such as forcefield.properties.padding and forcefield.usage.cooldownTicks.
        builder.push("properties");
        // The max field expansion is stored under the key padding and is limited to the range 2.0
        // through 512.0.
        this.forcefieldMaxFieldExpansion = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_MAX_FIELD_EXPANSION.applyToBuilder(builder)
                .defineInRange("padding", 128.0, 2.0, 512.0));
        this.forcefieldTeleportThreshold = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_TELEPORT_THRESHOLD.applyToBuilder(builder)
                .defineInRange("teleportThreshold", 16.0, 0.0, 512.0));
        // This pop closes properties, which is required before usage is pushed so that usage sits
        // beside it rather than inside it.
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
        // A boolean entry takes define instead of defineInRange and defaults to true.
        this.forcefieldRedirectRaycast = CachedBooleanValue.wrap(this, ConfigLocale.FORCEFIELD_REDIRECT_RAYCASTS.applyToBuilder(builder)
                .define("redirectRaycasts", true));
        // At Minecraft's 20 ticks per second, the floor of 100 ticks is 5 seconds and the ceiling
        // of 1728000 ticks is 86400 seconds, or 24 hours. The default of 200 ticks is 10 seconds.
        this.forcefieldCooldownTicks = CachedLongValue.wrap(this, ConfigLocale.FORCEFIELD_COOLDOWN_TICKS.applyToBuilder(builder)
                .defineInRange("cooldownTicks", 200L, 100L, 1728000L));
        this.forcefieldOverloadCooldownMult = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_OVERLOAD_COOLDOWN_MULT.applyToBuilder(builder)
                .defineInRange("overloadCooldownMult", 1.0, 0.0, Double.MAX_VALUE));
        // The floor is 0.01 rather than 0.0, so this threshold is always strictly positive.
        this.forcefieldRollingImpactThreshold = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_ROLLING_IMPACT_THRESHOLD.applyToBuilder(builder)
                .defineInRange("rollingImpactThreshold", 1.0, 0.01, Double.MAX_VALUE));
        // This window is an int kept between 10 and 1000, with a default of 100.
        this.forcefieldRollingImpactWindow = CachedIntValue.wrap(this, ConfigLocale.FORCEFIELD_ROLLING_IMPACT_WINDOW.applyToBuilder(builder)
                .defineInRange("rollingImpactWindow", 100, 10, 1000));
        // The floor of 0.01 keeps this multiplier strictly positive, with a default of 2.0.
        this.forcefieldLaserDirectMult = CachedDoubleValue.wrap(this, ConfigLocale.FORCEFIELD_LASER_DIRECT_MULT.applyToBuilder(builder)
                .defineInRange("laserDirectMult", 2.0, 0.01, Double.MAX_VALUE));
        // These pops close usage and then forcefield, bringing the builder back to the top level.
        builder.pop();
        builder.pop();

        ConfigLocale.CLOAK_GENERATOR.applyToBuilder(builder).push("cloak_generator");
        this.cloakGeneratorJoulesPerMassMult = CachedDoubleValue.wrap(this, ConfigLocale.CLOAK_GENERATOR_JOULES_PER_MASS_MULT.applyToBuilder(builder)
                .defineInRange("joulesPerMassMult", 1.0, 0.0, Double.MAX_VALUE));
        this.cloakGeneratorDecloakerModuleUsage = CachedLongValue.wrap(this, ConfigLocale.CLOAK_GENERATOR_DECLOAKER_MODULE_USAGE.applyToBuilder(builder)
                .defineInRange("decloakerModuleUsage", 10000L, 0L, Long.MAX_VALUE));
        builder.pop();

        ConfigLocale.STABILIZER.applyToBuilder(builder).push("stabilizer");
        this.stabilizerPassiveJoulesPerMassMult = CachedDoubleValue.wrap(this, ConfigLocale.STABILIZER_PASSIVE_JOULES_PER_MASS_MULT.applyToBuilder(builder)
                .defineInRange("passiveJoulesMult", 0.1, 0.0, Double.MAX_VALUE));
        this.stabilizerActiveJoulesPerPnMult = CachedDoubleValue.wrap(this, ConfigLocale.STABILIZER_ACTIVE_JOULES_PER_PN_MULT.applyToBuilder(builder)
                .defineInRange("activeJoulesMult", 1.0, 0.0, Double.MAX_VALUE));
        // The base torque must be at least 1.0 and defaults to 2048.0.
        this.stabilizerBaseTorque = CachedDoubleValue.wrap(this, ConfigLocale.STABILIZER_BASE_TORQUE.applyToBuilder(builder)
                .defineInRange("baseTorque", 2048.0, 1.0, Double.MAX_VALUE));
        builder.pop();

        ConfigLocale.CONDUITS.applyToBuilder(builder).push("conduits");
        // Both conduit limits have a floor of 8.0: maxLength defaults to 64.0 and maxStretch to
        // 32.0.
        this.conduitsMaxLength = CachedDoubleValue.wrap(this, ConfigLocale.CONDUITS_MAX_LENGTH.applyToBuilder(builder)
                .defineInRange("maxLength", 64.0, 8.0, Double.MAX_VALUE));
        this.conduitsMaxStretch = CachedDoubleValue.wrap(this, ConfigLocale.CONDUITS_MAX_STRETCH.applyToBuilder(builder)
                .defineInRange("maxStretch", 32.0, 8.0, Double.MAX_VALUE));
        builder.pop();

        ConfigLocale.FLUX_TETHER.applyToBuilder(builder).push("flux_tether");
        // Each flux tether default is read from a FluxTetherBlockEntity constant, so the config
        // default and that class's built-in value start out equal.
        this.fluxTetherEnergyPerTick = CachedLongValue.wrap(this, ConfigLocale.FLUX_TETHER_ENERGY_PER_TICK.applyToBuilder(builder)
                .defineInRange("energyPerTick", FluxTetherBlockEntity.ENERGY_PER_TICK, 0L, Long.MAX_VALUE));
        this.fluxTetherHoldEnergyPerSecond = CachedDoubleValue.wrap(this, ConfigLocale.FLUX_TETHER_HOLD_ENERGY_PER_SECOND.applyToBuilder(builder)
                .defineInRange("holdEnergyPerSecond", FluxTetherBlockEntity.ENERGY_HOLD_FE_PER_SECOND, 0.0, Double.MAX_VALUE));
        this.fluxTetherWorkEnergyPerMassBlock = CachedDoubleValue.wrap(this, ConfigLocale.FLUX_TETHER_WORK_ENERGY_PER_MASS_BLOCK.applyToBuilder(builder)
                .defineInRange("workEnergyPerMassBlock", FluxTetherBlockEntity.ENERGY_WORK_FE_PER_MASS_BLOCK, 0.0, Double.MAX_VALUE));
        this.fluxTetherWorkEnergyPerInertiaRad = CachedDoubleValue.wrap(this, ConfigLocale.FLUX_TETHER_WORK_ENERGY_PER_INERTIA_RAD.applyToBuilder(builder)
                .defineInRange("workEnergyPerInertiaRad", FluxTetherBlockEntity.ENERGY_WORK_FE_PER_INERTIA_RAD, 0.0, Double.MAX_VALUE));
        this.fluxTetherBeamEntityCost = CachedLongValue.wrap(this, ConfigLocale.FLUX_TETHER_BEAM_ENTITY_COST.applyToBuilder(builder)
                .defineInRange("beamEntityCost", FluxTetherBlockEntity.BEAM_ENTITY_COST, 0L, Long.MAX_VALUE));
        this.fluxTetherBeamEntityDamage = CachedDoubleValue.wrap(this, ConfigLocale.FLUX_TETHER_BEAM_ENTITY_DAMAGE.applyToBuilder(builder)
                .defineInRange("beamEntityDamage", FluxTetherBlockEntity.BEAM_ENTITY_DAMAGE, 0.0, Double.MAX_VALUE));
        // The beam radius is bounded to 0.05 through 8.0, and the disassemble threshold to 1.0
        // through 64.0.
        this.fluxTetherBeamRadius = CachedDoubleValue.wrap(this, ConfigLocale.FLUX_TETHER_BEAM_RADIUS.applyToBuilder(builder)
                .defineInRange("beamRadius", FluxTetherBlockEntity.BEAM_RADIUS, 0.05, 8.0));
        this.fluxTetherDisassembleThreshold = CachedDoubleValue.wrap(this, ConfigLocale.FLUX_TETHER_DISASSEMBLE_THRESHOLD.applyToBuilder(builder)
                .defineInRange("disassembleThreshold", FluxTetherBlockEntity.DISASSEMBLE_THRESHOLD, 1.0, 64.0));
        builder.pop();

        ConfigLocale.MEKA_ROBIT.applyToBuilder(builder).push("meka_robit");
        this.mekaRobitTravelEnergyMultiplier = CachedDoubleValue.wrap(this, ConfigLocale.MEKA_ROBIT_TRAVEL_ENERGY_MULTIPLIER.applyToBuilder(builder)
                .defineInRange("travelEnergyMultiplier", 50.0, 0.0, Double.MAX_VALUE));
        // The assist range is limited to 2.0 through 64.0 blocks' worth of distance units, with a
        // default of 32.0.
        this.mekaRobitAssistRange = CachedDoubleValue.wrap(this, ConfigLocale.MEKA_ROBIT_ASSIST_RANGE.applyToBuilder(builder)
                .defineInRange("assistRange", 32.0, 2.0, 64.0));
        builder.pop();

        ConfigLocale.DAEMON_PROTOCOL.applyToBuilder(builder).push("daemon_protocol");
        // Patrol range and wait ticks are ints, while the recall distance below is a double
        // bounded to 8.0 through 512.0.
        this.daemonProtocolPatrolRange = CachedIntValue.wrap(this, ConfigLocale.DAEMON_PROTOCOL_PATROL_RANGE.applyToBuilder(builder)
                .defineInRange("patrolRange", 32, 4, 256));
        // A wait of 0 is allowed; the ceiling of 1200 ticks is 60 seconds at 20 ticks per second.
        this.daemonProtocolPatrolWaitTicks = CachedIntValue.wrap(this, ConfigLocale.DAEMON_PROTOCOL_PATROL_WAIT_TICKS.applyToBuilder(builder)
                .defineInRange("patrolWaitTicks", 10, 0, 1200));
        this.daemonProtocolRecallDistance = CachedDoubleValue.wrap(this, ConfigLocale.DAEMON_PROTOCOL_RECALL_DISTANCE.applyToBuilder(builder)
                .defineInRange("recallDistance", 64.0, 8.0, 512.0));
        builder.pop();

        ConfigLocale.INERTIA_DAMPENER.applyToBuilder(builder).push("inertia_dampener");
        // Both cached values are created while inertia_dampener is still open, so their keys fall
        // under that section. They are passed in the order joules-per-kinetic-unit, then linear
        // calibration, and swapping the arguments would give each setting the other's meaning.
        InertiaDampenerBlockEntity.setConfigReference(
                CachedDoubleValue.wrap(this, ConfigLocale.INERTIA_DAMPENER_JOULES_PER_KINETIC_UNIT.applyToBuilder(builder)
                        .defineInRange("joulesPerKineticUnit", 2.0, 0.0, Double.MAX_VALUE)),
                CachedDoubleValue.wrap(this, ConfigLocale.INERTIA_DAMPENER_LINEAR_CALIBRATION.applyToBuilder(builder)
                        .defineInRange("linearCalibration", 100.0, 0.01, Double.MAX_VALUE)));
        builder.pop();

        // Built only after every section has been popped, so the spec contains every entry defined
        // above. The cached values wrap entries that belong to this spec.
        configSpec = builder.build();
    }

    @Override
    public String getFileName() {
        // Identifies this config to BaseMekanismConfig by the name common.
        return "common";
    }

    @Override
    public String getTranslation() {
        return "";
    }

    @Override
    public ModConfigSpec getConfigSpec() {
        return configSpec;
    }

    @Override
    public ModConfig.Type getConfigType() {
        // NeoForge loads COMMON configs on both the client and the server, so these values are
        // available on either side.
        return ModConfig.Type.COMMON;
    }
}

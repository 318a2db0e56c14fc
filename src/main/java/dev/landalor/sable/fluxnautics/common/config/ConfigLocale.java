/*
 * Defines the translation entries for this mod's configuration screen as enum constants, each
 * holding a translation key, an English title, a tooltip and an optional button label. Every
 * constant runs through a chain of constructors. The three-argument form passes isSection false to
 * the four-argument boolean form, which asks IConfigTranslation.getSectionTitle for the button
 * text. That form then hands the text to the final constructor, which builds the key. The
 * overridden getters just return those stored fields, which is how Mekanism's config code reads
 * them through IConfigTranslation.
 */
package dev.landalor.sable.fluxnautics.common.config;

import dev.landalor.sable.fluxnautics.Fluxnautics;

import mekanism.common.config.IConfigTranslation;

import net.minecraft.Util;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

/**
 * Constants are grouped so each section constant, built with true, is followed by the options
 * whose paths extend its path by one more segment, such as field_drive followed by
 * field_drive.impulse_mult_cap.
 */
public enum ConfigLocale implements IConfigTranslation {
	/**
	 * As a section, this passes true, so its button label comes from getSectionTitle("Thruster
	 * Array", true) rather than from a separate string.
	 */
	THRUSTER_ARRAY("general.machines.thruster_array", "Thruster Array", "Settings for configuring Thruster Array", true),
	/**
	 * Option entries like this use the three-argument constructor; the title is the short label
	 * and the tooltip carries the longer explanation.
	 */
	THRUSTER_ARRAY_THRUST_VALUE_ONE("general.machines.thruster_array.base_ropulsion", "Base Thrust Value", "Propulsion pN for thrust value of 1.0"),
	THRUSTER_ARRAY_JOULE_PER_THRUST_LEVEL("general.machines.thruster_array.joules_per_thrust_level", "Joules Per Thrust Level", "Base joules per tick per thruster, will be multiplied by the thrust level"),
	THRUSTER_ARRAY_CHEMICALS_PER_THRUST_LEVEL("general.machines.thruster_array.chemicals_per_thrust_level", "Chemicals Per Thrust Level", "Chemical per tick per thruster, will be multiplied by the thrust level"),

	FIELD_DRIVE("general.machines.field_drive", "Field Drive", "Settings for configuring Field Drive", true),
	FIELD_DRIVE_IMPULSE_MULT_CAP("general.machines.field_drive.impulse_mult_cap", "Impulse Cap", "Maximum impulse allowed for the Field Drive"),
	FIELD_DRIVE_JOULE_BASE_STORAGE("general.machines.field_drive.joule_base_storage", "Base Energy Storage", "Base joule capacity"),
	FIELD_DRIVE_JOULE_PER_IMPULSE_MULT("general.machines.field_drive.joule_per_impulse_mult", "Energy Per Impulse", "Base joules per impulse mult point"),
	FIELD_DRIVE_JOULE_PER_MASS_MULT("general.machines.field_drive.joule_per_mass_mult", "Mass Energy Cost", "Joules per mass multiplier (How much the mass of the sublevel affects energy cost)"),
	FIELD_DRIVE_CHEMICALS_PER_IMPULSE_MULT("general.machines.field_drive.chemicals_per_impulse_mult", "Chemicals Per Impulse", "Base chemicals per impulse mult point"),

	SPATIAL_ANCHOR("general.machines.spatial_anchor", "Spatial Anchor", "Settings for configuring Spatial Anchor", true),
	SPATIAL_ANCHOR_JOULE_PER_MASS_MULT("general.machines.spatial_anchor.joules_per_mass_mult", "Mass Energy Cost", "Joules per mass multiplier (How much the mass of the sublevel affects energy cost)"),

	/**
	 * ANTI_GRAV and the later groups pass true and go through getSectionTitle, as do
	 * THRUSTER_ARRAY, FIELD_DRIVE and SPATIAL_ANCHOR.
	 */
	ANTI_GRAV("general.machines.anti_grav", "Anti Grav", "Settings for configuring Anti Grav", true),
	ANTI_GRAV_JOULE_PER_MASS_MULT("general.machines.anti_grav.joules_per_mass_mult", "Mass Energy Cost", "Joules per mass multiplier (How much the mass of the sublevel affects energy cost)"),
	ANTI_GRAV_CALIBRATION_VALUE("general.machines.anti_grav.calibration_value", "Calibration Value", "The magic fudge number to make gravity negation behave better, tweak this if your stuff keeps floating away or not staying in the air despite antigrav working."),

	FORCEFIELD("general.machines.forcefield", "Force Field", "Settings for configuring Forcefield", true),
	FORCEFIELD_MAX_FIELD_EXPANSION("general.machines.forcefield.max_field_expansion", "Max Expansion", "How big the field bubble can be enlarged to in config."),
	FORCEFIELD_TELEPORT_THRESHOLD("general.machines.forcefield.teleport_threshold", "Teleport Threshold", "How far into the field sublevels must venture before they are teleported out."),
	/**
	 * The formula here lives only in the tooltip text; this enum computes nothing from it.
	 */
	FORCEFIELD_JOULE_PASSIVE_MULT("general.machines.forcefield.joules_passive_mult", "Passive Drain", "Passive Joule multiplier (volume(field) * passive_mult + (mass * per_mass_mult)/t)"),
	FORCEFIELD_JOULE_PER_MASS_PASSIVE_MULT("general.machines.forcefield.joules_per_mass_passive_mult", "Mass Energy Cost", "Joule per mass multiplier (How much the mass of the sublevel affects energy cost)"),
	FORCEFIELD_JOULE_PER_IMPACT_ENTITY("general.machines.forcefield.joules_per_impact_entity", "Entity Impact Cost", "Joule per entity impact multiplier (How much an entity bouncing off the field costs energy, decays over 1 second)"),
	FORCEFIELD_JOULE_PER_IMPACT_MASS("general.machines.forcefield.joules_per_impact_mass", "Mass Impact Cost", "Joule per impact mass multiplier (How much the mass of a colliding sublevel affects impact energy cost, decays over 1 second)"),
	FORCEFIELD_IMPACT_SPEED_MULT("general.machines.forcefield.impact_speed_mult", "Impact Speed Mult", "Speed of Impact multiplier on final cost"),
	FORCEFIELD_JOULE_PER_RAYCAST_MULT("general.machines.forcefield.joules_per_raycast_mult", "Raycast Impact Cost", "Joule per raycast multiplier (How much cancelling raycasts colliding with field costs, decays over 1 second)"),
	FORCEFIELD_REDIRECT_RAYCASTS("general.machines.forcefield.redirect_raycasys", "Redirect Raycasts", "Should raycasts (Level.clip) coming into forcefield be redirected to the edge of the forcefield."),
	FORCEFIELD_ROLLING_IMPACT_THRESHOLD("general.machines.forcefield.rolling_impact_threshold", "Rolling Impact Treshold", "% of field energy buffer to be exhausted in a single rolling window before cooldown is triggered"),
	FORCEFIELD_ROLLING_IMPACT_WINDOW("general.machines.forcefield.rolling_impact_window", "Rolling Impact Treshold", "how many ticks the rolling impact window should be, bigger window = more damage accumulation, easier to hit threshold, smaller window = less memory allocation harder to break shield"),
	FORCEFIELD_COOLDOWN_TICKS("general.machines.forcefield.cooldown_ticks", "Cooldown Ticks", "how many ticks the field should be disabled for after it has been drained of energy or the threshold has been hit"),
	FORCEFIELD_OVERLOAD_COOLDOWN_MULT("general.machines.forcefield.overload_cooldown_mult", "Overloack Cooldown Mult", "The Overload cooldown is triggered when the rolling impact threshold is hit and follows this formula: `cooldownTicks + ((sqrt(volume(field)) * log(overload_joules) / 10) * overloadCooldownMult)`, 0 would only use cooldownTicks"),
	FORCEFIELD_LASER_DIRECT_MULT("general.machines.forcefield.laser_direct_mult", "Direct energy damage from Lasers", "multiplier applied to laser damage, applicable only if raycasts are redirected and come from a mekanism laser source"),

	CLOAK_GENERATOR("general.machines.cloak_generator", "Cloak Generator", "Settings for configuring Cloak Generator", true),
	CLOAK_GENERATOR_JOULES_PER_MASS_MULT("general.machines.cloak_generator.joules_per_mass_mult", "Mass Energy Cost", "Joules per mass multiplier (How much the mass of the sublevel affects energy cost)"),
	CLOAK_GENERATOR_DECLOAKER_MODULE_USAGE("general.machines.cloak_generator.decloaker_module_usage", "Decloaker Usage", "Decloaker module usage"),

	STABILIZER("general.machines.stabilizer", "Stabilizer", "Settings for configuring Stabilizer", true),
	STABILIZER_PASSIVE_JOULES_PER_MASS_MULT("general.machines.stabilizer.joules_passive_mult", "Passive Drain", "Passive Joule multiplier (mass * joules_passive_mult)/t"),
	STABILIZER_ACTIVE_JOULES_PER_PN_MULT("general.machines.stabilizer.joules_active_mult", "Active Drain", "Active Joule multiplier (angular_impulse * joules_active_mult)/t"),
	STABILIZER_BASE_TORQUE("general.machines.stabilizer.base_torque", "Base Torque", "Base torque (how much 100% force value is)"),

	CONDUITS("general.machines.conduits", "Conduits", "Settings for configuring Conduits", true),
	CONDUITS_MAX_LENGTH("general.machines.conduits.max_length", "Max Length", "Maximum length for conduits"),
	CONDUITS_MAX_STRETCH("general.machines.conduits.max_stretch", "Max Stretch", "Maximum stretchiness for conduits"),

	/**
	 * These four share the path prefix general.machines.gray_goo, but no constant in this enum
	 * declares that path as a section.
	 */
	GRAY_GOO_INTERVAL_TICKS("general.machines.gray_goo.interval_ticks", "", ""),
	GRAY_GOO_CONTRACTING_INTERVAL_TICKS("general.machines.gray_goo.contracting_interval_ticks", "", ""),
	GRAY_GOO_MAX_MASS("general.machines.gray_goo.max_mass", "", ""),
	GRAY_GOO_MAX_RADIUS("general.machines.gray_goo.max_radius", "", ""),
	/**
	 * The lone semicolon closes the constant list, so the trailing comma above lets new constants
	 * be appended without editing the previous line.
	 */
	;

	/**
	 * Full translation key, computed once in the constructor and returned unchanged by
	 * getTranslationKey.
	 */
	private final String key;
	private final String title;
	private final String tooltip;
	/**
	 * Button label from getSectionTitle; it may be null, as the final constructor and button()
	 * declare.
	 */
	private final String button;

	ConfigLocale(String path, String title, String tooltip) {
		// Non-section entries still reach getSectionTitle, with false, so every constant's button
		// goes through the same call.
		this(path, title, tooltip, false);
	}

	ConfigLocale(String path, String title, String tooltip, boolean isSection) {
		// Resolves the button text before delegating, since the final constructor takes the label
		// rather than the flag.
		this(path, title, tooltip, IConfigTranslation.getSectionTitle(title, isSection));
	}

	ConfigLocale(String path, String title, String tooltip, @Nullable String button) {
		// Util.makeDescriptionId joins the prefix, the id's namespace and its path with dots,
		// turning slashes into dots, so "general.machines.conduits.max_length" yields
		// configuration.<namespace>.general.machines.conduits.max_length.
		this.key = Util.makeDescriptionId("configuration", Fluxnautics.id(path));
		this.title = title;
		this.tooltip = tooltip;
		this.button = button;
	}

	@Override
	public String title() {
		return this.title;
	}

	@Override
	public String tooltip() {
		return this.tooltip;
	}

	@Override
	public @Nullable String button() {
		return this.button;
	}

	@Override
	public @NonNull String getTranslationKey() {
		return this.key;
	}
}

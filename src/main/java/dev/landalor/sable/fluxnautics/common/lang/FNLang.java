/*
 * Defines the mod's translation keys as enum constants, each built once from a category and a
 * dotted path and exposed through Mekanism's ILangEntry contract. The two-argument constructor
 * turns that pair into a full key and passes it to the one-argument constructor, which is the only
 * place the key is stored. Callers can pass a constant wherever an ILangEntry is accepted, and the
 * key is then read through getTranslationKey. They can also call with, which starts a LangBuilder
 * chain that translates this key with the given arguments. The constants hold no other state, so
 * their order only affects ordinal values.
 */
package dev.landalor.sable.fluxnautics.common.lang;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.util.LangBuilder;

import mekanism.api.text.ILangEntry;

import net.minecraft.Util;

import org.jspecify.annotations.NonNull;

/**
 * Players see the text looked up by the stored key, not by the constant name, so renaming a
 * constant leaves its key unchanged, while changing its type or path changes the key the language
 * data must contain.
 */
public enum FNLang implements ILangEntry {
    /**
     * The first argument becomes the key's prefix and the second its tail, so ("description",
     * "ion_thruster") yields "description.<namespace>.ion_thruster", with the namespace taken from
     * the ResourceLocation built by Fluxnautics.id.
     */
    DESCRIPTION_ION_THRUSTER("description", "ion_thruster"),
    DESCRIPTION_THRUSTER_ARRAY_BOOSTER("description", "thruster_array_booster"),
    DESCRIPTION_THRUSTER_ARRAY_ALIGNMENT("description", "thruster_array_alignment"),
    DESCRIPTION_THRUSTER_ARRAY_CONTROLLER("description", "thruster_array_controller"),
    DESCRIPTION_THRUSTER_ARRAY_SUBCONTROLLER("description", "thruster_array_subcontroller"),
    DESCRIPTION_THRUSTER_ARRAY_STRUCTURAL("description", "thruster_array_structural"),

    DESCRIPTION_FIELD_DRIVE("description", "field_drive"),

    DESCRIPTION_HOLO("description", "holo"),
    DESCRIPTION_SPATIAL_ANCHOR("description", "spatial_anchor"),
    DESCRIPTION_STABILIZER("description", "stabilizer"),

    DESCRIPTION_ANTI_GRAV("description", "anti_grav"),

    DESCRIPTION_FORCEFIELD_EMITTER("description", "forcefield_emitter"),
    DESCRIPTION_FORCEFIELD_HARMONIZER("description", "forcefield_harmonizer"),

    DESCRIPTION_CLOAK_GENERATOR("description", "cloak_generator"),

    DESCRIPTION_GRAY_GOO("description", "gray_goo"),
    DESCRIPTION_ASSEMBLY_TERMINAL("description", "assembly_terminal"),

    /**
     * A path may itself contain dots, and makeDescriptionId keeps them, so this becomes
     * "chemical.<namespace>.attribute.warpfuel.distance".
     */
    CHEMICAL_ATTRIBUTE_WARPFUEL_DISTANCE("chemical", "attribute.warpfuel.distance"),
    CHEMICAL_ATTRIBUTE_WARPFUEL_INSTANT("chemical", "attribute.warpfuel.instant"),
    CHEMICAL_ATTRIBUTE_WARPFUEL_ENERGY("chemical", "attribute.warpfuel.energy"),
    CHEMICAL_ATTRIBUTE_WARPFUEL_CHARGE_TIME("chemical", "attribute.warpfuel.charge_time"),

    ISSUE_NOT_ENOUGH_WARPFUEL("gui", "issues.no_warpfuel"),

    THRUSTER_GROUP_CHANGED("thruster_array", "group_changed"),

    THRUSTER_DRIVER_CONTROL_CHANGED("thruster_array", "control_driver_changed"),
    THRUSTER_META("thruster_array", "meta"),
    THRUSTER_GROUP("thruster_array", "group"),

    ITEM_THRUSTER_ARRAY_BOOSTER_THRUST_CAPACITY("item", "thruster_array_booster.thrust_capacity"),

    //General Ship Control
    GUI_FD_IMP_X("gui", "field_drive.impulse_x"),
    GUI_FD_IMP_Y("gui", "field_drive.impulse_y"),
    GUI_FD_IMP_Z("gui", "field_drive.impulse_z"),
    GUI_FD_IMP_MULT("gui", "field_drive.impulse_mult"),
    GUI_FD_GLOBAL("gui", "field_drive.global"),

    //Thruster Group Config
    GUI_BUTTON_ADD_GROUP("gui", "button.add_group"),
    /**
     * "group" is a prefix of "group.color" and the other group keys, but lookups match the whole
     * string, so every entry here stays distinct.
     */
    GUI_GROUP("gui", "group"),
    GUI_GROUP_COLOR("gui", "group.color"),
    GUI_GROUP_NAME("gui", "group.name"),
    GUI_GROUP_RAINBOW("gui", "group.rainbow"),
    GUI_GROUP_EFFECT("gui", "group.effect"),
    GUI_GROUP_EFFECT_LIGHTNING("gui", "group.effect.lightning"),
    GUI_GROUP_EFFECT_END_PORTAL("gui", "group.effect.end_portal"),
    GUI_GROUP_DRIVER("gui", "group.driver"),
    GUI_GROUP_DRIVER_DIRECT("gui", "group.driver.direct"),
    GUI_GROUP_DRIVER_VECTOR("gui", "group.driver.vector"),
    GUI_GROUP_DRIVER_HOVER("gui", "group.driver.hover"),
    GUI_GROUP_ALIGNMENT("gui", "group.alignment"),
    GUI_ITEM_GROUP("gui", "item.group"),

    //Forcefield Emitter Config
    EMITTER_CONFIG("gui", "emitter.tooltip"),
    EMITTER_PASSIVE_RAINBOW("gui", "emitter.rainbow.passive"),
    EMITTER_ACTIVE_RAINBOW("gui", "emitter.rainbow.active"),
    EMITTER_ALLOW_PASSIVE_MOBS("gui", "emitter.allow.passive_mobs"),
    EMITTER_ALLOW_HOSTILE_MOBS("gui", "emitter.allow.hostile_mobs"),
    EMITTER_ALLOW_PROJECTILES("gui", "emitter.allow.projectiles"),
    EMITTER_ALLOW_FOREIGN_PLAYERS("gui", "emitter.allow.foreign_players"),
    EMITTER_ALLOW_FOREIGN_SUBLEVELS("gui", "emitter.allow.foreign_sublevels"),
    EMITTER_ALLOW_EVERYTHING_ELSE("gui", "emitter.allow.everything_else"),
    EMITTER_FIELD_EXPANSION("gui", "emitter.field_expansion"),
    EMITTER_PER_IMPACT_USAGE("gui", "emitter.per_impact_usage"),
    EMITTER_VOLUME("gui", "emitter.volume"),
    EMITTER_FREQUENCY_ITEM("gui", "emitter.frequency_item"),
    EMITTER_COOLDOWN("gui", "emitter.cooldown"),

    //Blueprint GUI Fields
    BLUEPRINT_FORCE_ARROW_MAGNITUDE("gui", "blueprint.force_arrow_magnitude"),
    BLUEPRINT_MERGED_FORCE_ARROW("gui", "blueprint.merged_force_arrow"),
    BLUEPRINT_FORCE_ARROW("gui", "blueprint.force_arrow"),
    BLUEPRINT_MERGING_NUMERAL("gui", "blueprint.merging_numeral"),
    BLUEPRINT_CONFIG_MERGE_FORCES("gui", "blueprint.config_merge_forces"),
    BLUEPRINT_CONFIG_SHOW_COM("gui", "blueprint.config_show_com"),
    BLUEPRINT_INFO_MASS("gui", "blueprint.info_mass"),
    BLUEPRINT_INFO_UUID("gui", "blueprint.info_uuid"),
    BLUEPRINT_INFO_NAME_UUID("gui", "blueprint.info_name_uuid"),

    //Creative Tabs
    CREATIVE_TAB_THRUSTER_ARRAY_MULTIBLOCK("creativetab", "thruster_array_multiblock"),
    CREATIVE_TAB_EVERYTHING_ELSE("creativetab", "everything_else"),

    //Native Stabilizer Config
    STABILIZER_FORCE_PERCENT("gui", "stabilizer.force_percent"),
    STABILIZER_DAMPENING_PERCENT("gui", "stabilizer.dampening_percent"),
    STABILIZER_TARGET_PITCH_DEGREES("gui", "stabilizer.target_pitch_degrees"),
    STABILIZER_TARGET_YAW_DEGREES("gui", "stabilizer.target_yaw_degrees"),
    STABILIZER_TARGET_ROLL_DEGREES("gui", "stabilizer.target_roll_degrees"),
    STABILIZER_ACCEPT_ERR_DEGREES("gui", "stabilizer.accept_err_degrees"),
    STABILIZER_TOGGLE_PITCH("gui", "stabilizer.toggle_pitch"),
    STABILIZER_TOGGLE_YAW("gui", "stabilizer.toggle_yaw"),
    STABILIZER_TOGGLE_ROLL("gui", "stabilizer.toggle_roll"),
    STABILIZER_TOGGLE_BIDIRECTIONAL_TORQUE("gui", "stabilizer.toggle_bidirectional_torque"),

    // Modules
    MODULE_DECLOAKER("module", "decloaker");

    /**
     * The complete translation key, assigned once by the one-argument constructor and never
     * reassigned.
     */
    private final String key;

    /**
     * Minecraft's Util.makeDescriptionId joins type, namespace and path with dots and turns any
     * slash in the path into a dot. The constructor then delegates, so only one constructor writes
     * the field.
     */
    FNLang(String type, String path) {
        this(Util.makeDescriptionId(type, Fluxnautics.id(path)));
    }

    /**
     * Accepts a key that is already complete; every constant above reaches it only through the
     * two-argument constructor.
     */
    FNLang(String key) {
        this.key = key;
    }

    @Override
    public @NonNull String getTranslationKey() {
        return key;
    }

    /**
     * Returns a new LangBuilder on every call, created with the fixed string "fluxnautics".
     */
    public static LangBuilder builder() {
        return new LangBuilder("fluxnautics");
    }

    /**
     * Starts a chain on a new builder with this constant's key and passes args through unchanged,
     * so EMITTER_VOLUME.with(42) translates the emitter.volume key with the single argument 42.
     */
    public LangBuilder with(Object... args) {
        return builder().translate(key, args);
    }
}

/*
 * Lists translation keys for the mod's block descriptions, chemical attributes, thruster array
 * messages, item tooltips and GUI labels. Each constant builds its full key once, when the enum is
 * constructed, and hands it out through Mekanism's ILangEntry interface.
 */
package dev.landalor.sable.fluxnautics.common.lang;

import dev.landalor.sable.fluxnautics.Fluxnautics;

import mekanism.api.text.ILangEntry;

import net.minecraft.Util;

import org.jspecify.annotations.NonNull;

public enum SFLang implements ILangEntry {
    DESCRIPTION_ION_THRUSTER("description", "ion_thruster"),
    DESCRIPTION_THRUSTER_ARRAY_BOOSTER("description", "thruster_array_booster"),
    DESCRIPTION_THRUSTER_ARRAY_CONTROLLER("description", "thruster_array_controller"),
    DESCRIPTION_THRUSTER_ARRAY_SUBCONTROLLER("description", "thruster_array_subcontroller"),
    DESCRIPTION_THRUSTER_ARRAY_STRUCTURAL("description", "thruster_array_structural"),
    DESCRIPTION_FIELD_DRIVE("description", "field_drive"),
    DESCRIPTION_HOLO("description", "holo"),
    DESCRIPTION_SPATIAL_ANCHOR("description", "spatial_anchor"),
    DESCRIPTION_ANTI_GRAV("description", "anti_grav"),

    CHEMICAL_ATTRIBUTE_WARPFUEL_DISTANCE("chemical", "attribute.warpfuel.distance"),
    CHEMICAL_ATTRIBUTE_WARPFUEL_INSTANT("chemical", "attribute.warpfuel.instant"),
    CHEMICAL_ATTRIBUTE_WARPFUEL_ENERGY("chemical", "attribute.warpfuel.energy"),
    CHEMICAL_ATTRIBUTE_WARPFUEL_CHARGE_TIME("chemical", "attribute.warpfuel.charge_time"),
    ISSUE_NOT_ENOUGH_WARPFUEL("gui", "issues.no_warpfuel"),

    THRUSTER_GROUP_CHANGED("thruster_array", "group_changed"),
    THRUSTER_META("thruster_array", "meta"),
    THRUSTER_GROUP("thruster_array", "group"),

    ITEM_THRUSTER_ARRAY_BOOSTER_THRUST_CAPACITY("item", "thruster_array_booster.thrust_capacity"),

    GUI_FD_IMP_X("gui", "field_drive.impulse_x"),
    GUI_FD_IMP_Y("gui", "field_drive.impulse_y"),
    GUI_FD_IMP_Z("gui", "field_drive.impulse_z"),
    GUI_FD_IMP_MULT("gui", "field_drive.impulse_mult"),
    GUI_FD_GLOBAL("gui", "field_drive.global"),
    GUI_BUTTON_ADD_GROUP("gui", "button.add_group"),
    GUI_GROUP("gui", "group"),
    GUI_GROUP_COLOR("gui", "group.color"),
    GUI_GROUP_NAME("gui", "group.name"),
    GUI_GROUP_RAINBOW("gui", "group.rainbow"),
    GUI_GROUP_EFFECT("gui", "group.effect"),
    GUI_GROUP_DRIVER("gui", "group.driver"),
    GUI_ITEM_GROUP("gui", "item.group"),

    ;

    private final String key;

    /**
     * Builds the key with Util.makeDescriptionId, which joins the type, the namespace of the id
     * returned by Fluxnautics.id and that id's path with dots, turning any slash in the path into
     * a dot; for example DESCRIPTION_ION_THRUSTER becomes description.<namespace>.ion_thruster.
     */
    SFLang(String type, String path) {
        this(Util.makeDescriptionId(type, Fluxnautics.id(path)));
    }

    /**
     * Stores a key that is already complete; every constant shown goes through the two-argument
     * constructor, which delegates here.
     */
    SFLang(String key) {
        this.key = key;
    }

    /**
     * Returns the key computed at construction, so a lookup does no string work.
     */
    @Override
    public @NonNull String getTranslationKey() {
        return key;
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common;

import mekanism.api.text.ILangEntry;

public enum MekanismLang implements ILangEntry {
    USING("gui", "using"),
    NEEDED("gui", "needed"),
    CONFIG_TYPE("gui", "config_type"),
    AUTO_EJECT("gui", "auto_eject"),
    GENERIC_WITH_PARENTHESIS("generic", "with_parenthesis"),
    BUTTON_NEW_FILTER("gui", "button.new_filter"),
    BUTTON_ITEMSTACK_FILTER("gui", "button.itemstack_filter"),
    BUTTON_SAVE("gui", "button.save"),
    MODULE_MAGNETIC_ATTRACTION("module", "magnetic_attraction");

    private final String key;

    MekanismLang(String type, String path) {
        this.key = type + "." + Mekanism.MODID + "." + path;
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}

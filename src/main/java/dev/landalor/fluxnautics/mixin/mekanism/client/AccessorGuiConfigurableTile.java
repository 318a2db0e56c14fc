/*
 * Exposes the GUI's private side-configuration tab to other code through a generated getter, with
 * no reflection involved.
 */
package dev.landalor.fluxnautics.mixin.mekanism.client;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = GuiConfigurableTile.class, remap = false)
public interface AccessorGuiConfigurableTile {
    /**
     * Bound to the field named sideConfigTab, so it returns whatever tab that field holds right
     * now.
     */
    @Accessor(value = "sideConfigTab", remap = false)
    GuiSideConfigurationTab<?> fluxnautics$getSideConfigTab();
}

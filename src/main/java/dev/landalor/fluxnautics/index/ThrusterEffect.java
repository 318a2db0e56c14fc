/*
 * Lists the ways a thruster group's caps can be drawn, each value showing the FNLang label it was
 * built with as its text component.
 */
package dev.landalor.fluxnautics.index;

import dev.landalor.fluxnautics.lang.FNLang;

import mekanism.api.text.IHasTextComponent;

import net.minecraft.network.chat.Component;

/**
 * How the caps of a thruster group are drawn.
 */
public enum ThrusterEffect implements IHasTextComponent {
    LIGHTNING(FNLang.GUI_GROUP_EFFECT_LIGHTNING),
    END_PORTAL(FNLang.GUI_GROUP_EFFECT_END_PORTAL);

    private final FNLang label;

    ThrusterEffect(FNLang label) {
        this.label = label;
    }

    @Override
    public Component getTextComponent() {
        return label.translate();
    }
}

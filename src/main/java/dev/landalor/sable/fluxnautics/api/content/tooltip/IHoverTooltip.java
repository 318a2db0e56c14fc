/*
 * Contract for block entities that add their own lines to a hover tooltip: implementers must fill
 * in addLines and may override the default background colour and border gradient pair.
 */
package dev.landalor.sable.fluxnautics.api.content.tooltip;

import dev.landalor.sable.fluxnautics.common.util.Pair;

import java.util.List;

import mekanism.common.lib.Color;

import net.minecraft.network.chat.Component;

public interface IHoverTooltip {
    // Obligatory
    void addLines(List<Component> currentTip);

    // Optional
    default Color backgroundColor() {
        return Color.argb(0x99000000);
    }

    default Pair<Color, Color> borderGradient() {
        return Pair.of(Color.argb(0xFFFFFFFF), Color.argb(0xFFFFFFFF));
    }
}

/*
 * Lets a tile append tooltip lines and choose tooltip background and border colors.
 */
package dev.landalor.fluxnautics.api.content.tooltip;

import dev.landalor.fluxnautics.util.Pair;

import java.util.List;

import mekanism.common.lib.Color;

import net.minecraft.network.chat.Component;

public interface IHoverTooltip {
    void addLines(List<Component> lines);

    default Color backgroundColor() {
        return Color.argb(0x99000000);
    }

    /**
     * Both ends share one color, giving a flat default border.
     */
    default Pair<Color, Color> borderGradient() {
        return Pair.of(Color.argb(0xffffffff), Color.argb(0xffffffff));
    }
}

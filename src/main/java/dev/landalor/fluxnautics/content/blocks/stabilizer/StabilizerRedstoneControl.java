/*
 * Defines the Stabilizer's redstone control modes. Each mode pairs a display color and long and
 * short labels with a drive action that receives the redstone power. NONE is the only constant,
 * and its drive does nothing. scale maps a 0–15 signal onto a numeric band.
 */
package dev.landalor.fluxnautics.content.blocks.stabilizer;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneControlMode;

import mekanism.api.text.EnumColor;

import net.minecraft.network.chat.Component;

public enum StabilizerRedstoneControl implements IRedstoneControlMode<StabilizerBlockEntity> {
    NONE(EnumColor.DARK_GRAY, "None", "None") {
        @Override
        public void drive(StabilizerBlockEntity tile, int power) {}
    },
    ;

    private final EnumColor color;
    private final Component text;
    private final Component shortText;

    StabilizerRedstoneControl(final EnumColor color, String text, String shortText) {
        this.color = color;
        // Component.literal shows the text verbatim rather than looking it up as a translation
        // key.
        this.text = Component.literal(text);
        this.shortText = Component.literal(shortText);
    }

    @Override
    public EnumColor color() {
        return color;
    }

    @Override
    public Component text() {
        return text;
    }

    @Override
    public Component shortText() {
        return shortText;
    }

    // Linear interpolation of a redstone signal (0-15) into the band [toMin, toMax].
    private static double scale(int signal, double toMin, double toMax) {
        // Dividing by 15.0 keeps the arithmetic in floating point. For example, signal 7 into [0,
        // 2] gives 7/15 × 2 ≈ 0.933, signal 0 gives toMin and 15 gives toMax. Signals outside 0–15
        // extrapolate past the band.
        return toMin + (signal / 15.0) * (toMax - toMin);
    }
}

/*
 * Maps a face's redstone signal (0..15) onto inertia dampener commands, with one enum constant per
 * behaviour. Each constant implements drive for signal-dependent work; LINEAR_DAMPEN,
 * LINEAR_BRAKE, LINEAR_RELEASE and STEP_LINEAR_MODE leave drive empty and act in onRisingEdge
 * instead, while LINEAR_STRENGTH and LINEAR_HOLD_POWERED override drivesAtZeroSignal to return
 * true. Colour, full label and short label are fixed per constant and served through the interface
 * accessors, and the shared scale helper turns a signal into a 0..1 strength.
 */
package dev.landalor.fluxnautics.content.blocks.inertia_dampener;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneControlMode;

import mekanism.api.text.EnumColor;

import net.minecraft.network.chat.Component;

/**
 * What a face's incoming redstone signal means.
 */
public enum InertiaDampenerRedstoneControl implements IRedstoneControlMode<InertiaDampenerBlockEntity> {

    /** No effect. */
    NONE(EnumColor.DARK_GRAY, "None", "None") {
        @Override
        public void drive(InertiaDampenerBlockEntity tile, int signal) {
            // deliberately nothing
        }
    },

    /** Continuous: signal scales the linear dampening strength. */
    LINEAR_STRENGTH(EnumColor.BRIGHT_GREEN, "Linear Strength", "Lin Str") {
        @Override
        public void drive(InertiaDampenerBlockEntity tile, int signal) {
            // Signal 0 gives strength 0.0, 9 gives 0.6 and 15 gives 1.0; only the strength is set,
            // never the mode.
            tile.setLinearStrength(scale(signal, 0, 1));
        }

        @Override
        public boolean drivesAtZeroSignal() {
            // Returns true because drive at signal 0 is what brings the strength down to 0.0 when
            // power drops.
            return true;
        }
    },

    LINEAR_DAMPEN(EnumColor.ORANGE, "Linear Dampen", "Lin Dmp") {
        @Override
        public void drive(InertiaDampenerBlockEntity tile, int signal) {
            // mode-setting; no continuous behavior
        }

        @Override
        public void onRisingEdge(InertiaDampenerBlockEntity tile, int signal) {
            // Acts only in onRisingEdge, so holding the signal high or changing its level does not
            // set DAMPEN again, since drive is empty.
            tile.setLinearMode(InertiaDampenerConfig.DampenerMode.DAMPEN);
        }
    },

    LINEAR_BRAKE(EnumColor.DARK_GREEN, "Linear Brake", "Lin Brk") {
        @Override
        public void drive(InertiaDampenerBlockEntity tile, int signal) {
        }

        @Override
        public void onRisingEdge(InertiaDampenerBlockEntity tile, int signal) {
            tile.setLinearMode(InertiaDampenerConfig.DampenerMode.BRAKE);
        }
    },

    LINEAR_RELEASE(EnumColor.GRAY, "Linear Release", "Lin Free") {
        @Override
        public void drive(InertiaDampenerBlockEntity tile, int signal) {
        }

        @Override
        public void onRisingEdge(InertiaDampenerBlockEntity tile, int signal) {
            tile.setLinearMode(InertiaDampenerConfig.DampenerMode.OFF);
        }
    },

    /** Rising edge advances the linear mode. */
    STEP_LINEAR_MODE(EnumColor.RED, "Step Linear Mode", "Step Lin") {
        @Override
        public void drive(InertiaDampenerBlockEntity tile, int signal) {
        }

        @Override
        public void onRisingEdge(InertiaDampenerBlockEntity tile, int signal) {
            tile.stepLinearMode();
        }
    },

    /** Brake at full signal, dampen at weaker signal, off when unpowered; strength scaled by signal. */
    LINEAR_HOLD_POWERED(EnumColor.PURPLE, "Linear Brake While Powered", "Lin Hold") {
        @Override
        public void drive(InertiaDampenerBlockEntity tile, int signal) {
            // Picks BRAKE only at exactly 15, DAMPEN for 1..14 and OFF at 0. Signal 8, for
            // example, gives DAMPEN at strength 8/15 ≈ 0.53, and signal 0 gives OFF with strength
            // 0.0.
            tile.setLinearMode(
                signal > 0 ? (signal == 15 ? InertiaDampenerConfig.DampenerMode.BRAKE : InertiaDampenerConfig.DampenerMode.DAMPEN) : InertiaDampenerConfig.DampenerMode.OFF);
            tile.setLinearStrength(scale(signal, 0, 1));
        }

        @Override
        public boolean drivesAtZeroSignal() {
            return true; // going quiet must release the brake hold
        }
    };

    private final EnumColor color;
    private final Component text;
    private final Component shortText;

    InertiaDampenerRedstoneControl(EnumColor color, String text, String shortText) {
        this.color = color;
        // Labels are literal, untranslated components, built once per constant and reused on every
        // call.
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

    /** Maps a 0..15 signal onto {@code [toMin, toMax]}. */
    private static double scale(int signal, double toMin, double toMax) {
        // Dividing by 15.0 keeps the arithmetic in doubles, so with [0, 1] signal 6 gives 0.4
        // rather than the 0 that integer division would give.
        return toMin + (signal / 15.0) * (toMax - toMin);
    }
}

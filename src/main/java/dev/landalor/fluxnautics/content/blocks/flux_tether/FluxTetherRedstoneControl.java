/*
 * Defines the tether's selectable redstone behaviours, each one writing into the tile's config
 * through its clamping setters. Every constant implements drive, which receives a signal strength.
 * The analog constants pass it through scale to set one numeric field linearly. The button
 * constants leave drive empty and change the linear and/or angular modes in onRisingEdge, ignoring
 * the strength. Each constant also carries a colour plus full and short labels, returned through
 * the interface accessors.
 */
package dev.landalor.fluxnautics.content.blocks.flux_tether;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneControlMode;

import mekanism.api.text.EnumColor;

import net.minecraft.network.chat.Component;

/**
 * The redstone modes for the tether: analog modes scale the signal strength onto a parameter,
 * button modes act on the rising edge of the signal.
 */
public enum FluxTetherRedstoneControl implements IRedstoneControlMode<FluxTetherBlockEntity> {
    NONE(EnumColor.DARK_GRAY, "None", "None") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {
            // does nothing, intentionally
        }
    },
    LINEAR_TARGET(EnumColor.BRIGHT_GREEN, "Linear Target", "Lin Tgt") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {
            // The range comes from the tile's own extension limits: strength 0 gives the minimum
            // and strength 15 the maximum.
            tile.config.setLinearTarget(scale(strength, tile.getMinExtension(), tile.getMaxExtension()));
        }
    },
    LINEAR_FORCE(EnumColor.AQUA, "Linear Force Boost", "Lin Frc") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {
            // The 0..4 range matches the config clamp, so strength 6 gives 1.6 and full signal
            // gives 4.0.
            tile.config.setLinearForceBoost(scale(strength, 0.0, 4.0));
        }
    },
    LINEAR_SERVO_RATE(EnumColor.ORANGE, "Linear Servo Rate", "Lin Rt") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {
            // Strength 3 gives 3/15 × 20 = 4.0.
            tile.config.setLinearServoRate(scale(strength, 0.0, 20.0));
        }
    },
    LINEAR_SERVO_LOOP(EnumColor.INDIGO, "Linear Servo Loop", "Lin Loop") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {
            // Strength 0 gives 1.0, which equals the loop floor, and strength 15 gives 64.0.
            tile.config.setLinearServoLoop(scale(strength, 1.0, 64.0));
        }
    },

    ANGULAR_TARGET(EnumColor.YELLOW, "Angular Target", "Ang Tgt") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {
            // Strength 5 gives 60.0. Returning true from drivesAtZeroSignal means a zero signal
            // maps this target to 0.0.
            tile.config.setAngularTarget(scale(strength, 0.0, 180.0));
        }

        @Override
        public boolean drivesAtZeroSignal() {
            return true;
        }
    },
    ANGULAR_SERVO_RATE(EnumColor.DARK_AQUA, "Angular Servo Rate", "Ang Rt") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {
            // Strength 15 gives 180.0, and strength 0 gives 0.0 because drivesAtZeroSignal is
            // overridden to true.
            tile.config.setAngularServoRate(scale(strength, 0.0, 180.0));
        }

        @Override
        public boolean drivesAtZeroSignal() {
            return true;
        }
    },

    LINEAR_HOLD(EnumColor.DARK_GREEN, "Linear Hold", "Lin Hold") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            // Sets the linear mode to STATIC; repeating the edge while already STATIC changes
            // nothing.
            tile.config.setLinearMode(FluxTetherConfig.Mode.STATIC);
        }
    },
    LINEAR_SERVO_ON(EnumColor.PURPLE, "Linear Servo On", "Lin Srv") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setLinearMode(FluxTetherConfig.Mode.SERVO);
        }
    },
    LINEAR_RELEASE(EnumColor.GRAY, "Linear Release", "Lin Free") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setLinearMode(FluxTetherConfig.Mode.FREE);
        }
    },
    ANGULAR_HOLD(EnumColor.PINK, "Angular Hold", "Ang Hold") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setAngularMode(FluxTetherConfig.Mode.STATIC);
        }
    },
    ANGULAR_SERVO_ON(EnumColor.DARK_BLUE, "Angular Servo On", "Ang Srv") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setAngularMode(FluxTetherConfig.Mode.SERVO);
        }
    },
    ANGULAR_RELEASE(EnumColor.BLACK, "Angular Release", "Ang Free") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setAngularMode(FluxTetherConfig.Mode.FREE);
        }
    },

    /**
     * Each edge advances one step, so three edges return the linear mode to where it started.
     */
    STEP_LINEAR_MODE(EnumColor.RED, "Step Linear Mode", "Step Lin") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setLinearMode(nextMode(tile.config.linearMode()));
        }
    },
    STEP_ANGULAR_MODE(EnumColor.DARK_RED, "Step Angular Mode", "Step Ang") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setAngularMode(nextMode(tile.config.angularMode()));
        }
    },
    /**
     * Each axis steps from its own current mode, so two axes that start in different modes stay
     * different.
     */
    STEP_MODES(EnumColor.RED, "Step Both Modes", "Step Both") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setLinearMode(nextMode(tile.config.linearMode()));
            tile.config.setAngularMode(nextMode(tile.config.angularMode()));
        }
    },
    /**
     * Both axes go to STATIC, not SERVO, whatever mode they were in.
     */
    ENGAGE_BOTH(EnumColor.DARK_GREEN, "Engage Both", "Engage") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setLinearMode(FluxTetherConfig.Mode.STATIC);
            tile.config.setAngularMode(FluxTetherConfig.Mode.STATIC);
        }
    },
    RELEASE_BOTH(EnumColor.GRAY, "Release Both", "Release") {
        @Override
        public void drive(FluxTetherBlockEntity tile, int strength) {}

        @Override
        public void onRisingEdge(FluxTetherBlockEntity tile, int strength) {
            tile.config.setLinearMode(FluxTetherConfig.Mode.FREE);
            tile.config.setAngularMode(FluxTetherConfig.Mode.FREE);
        }
    };

    private final EnumColor color;
    private final Component text;
    private final Component shortText;

    FluxTetherRedstoneControl(EnumColor color, String text, String shortText) {
        this.color = color;
        // The labels are literal text, not translation keys, so they show the same in every
        // language.
        this.text = Component.literal(text);
        this.shortText = Component.literal(shortText);
    }

    @Override
    public EnumColor color() {
        return this.color;
    }

    @Override
    public Component text() {
        return this.text;
    }

    @Override
    public Component shortText() {
        return this.shortText;
    }

    /** Map a 0..15 signal strength onto {@code [fromMin, fromMax]}. */
    private static double scale(int strength, double fromMin, double fromMax) {
        // The strength is not clamped, so values outside 0..15 extrapolate past the range. Within
        // it, strength 9 on 0..20 gives 12.0. Setters that clamp bound the result; the others
        // store it as computed.
        return fromMin + (strength / 15.0) * (fromMax - fromMin);
    }

    private static FluxTetherConfig.Mode nextMode(FluxTetherConfig.Mode mode) {
        FluxTetherConfig.Mode[] modes = FluxTetherConfig.Mode.values();
        // The modulo wraps the last constant back to the first, so SERVO steps to FREE.
        return modes[(mode.ordinal() + 1) % modes.length];
    }
}

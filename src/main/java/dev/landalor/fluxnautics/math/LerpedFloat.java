package dev.landalor.fluxnautics.math;

import net.minecraft.util.Mth;

/**
 * A value that moves toward a target a step each tick and can be read between ticks.
 * An angular value takes the short way round, in degrees.
 */
public class LerpedFloat {
    private final boolean angular;
    private double previousValue;
    private double value;
    private double target;
    private double speed;
    private Chaser chaser;

    private LerpedFloat(boolean angular) {
        this.angular = angular;
    }

    public static LerpedFloat linear() {
        return new LerpedFloat(false);
    }

    public static LerpedFloat angular() {
        return new LerpedFloat(true);
    }

    public LerpedFloat startWithValue(double value) {
        this.previousValue = value;
        this.value = value;
        this.target = value;
        return this;
    }

    public LerpedFloat chase(double target, double speed, Chaser chaser) {
        this.target = angular ? value + Mth.wrapDegrees(target - value) : target;
        this.speed = speed;
        this.chaser = chaser;
        return this;
    }

    public void tickChaser() {
        previousValue = value;
        if (chaser != null) {
            value = chaser.step(value, speed, target);
        }
    }

    public void setValue(double value) {
        this.previousValue = this.value;
        this.value = value;
    }

    public float getValue() {
        return (float) value;
    }

    public float getValue(float partialTicks) {
        return (float) (previousValue + (value - previousValue) * partialTicks);
    }

    public enum Chaser {
        /** Moves at most {@code speed} a tick. */
        LINEAR,
        /** Covers the share {@code speed} of the distance left each tick. */
        EXP;

        double step(double current, double speed, double target) {
            double distance = target - current;
            if (this == LINEAR) {
                return current + Math.clamp(distance, -speed, speed);
            }
            return current + distance * Math.min(speed, 1);
        }
    }
}

package dev.landalor.fluxnautics.util.placement.ghost;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What a ghost block shows: the state, where, how opaque and in which tint. Built fluently; every
 * setter changes this instance and returns it.
 */
public class GhostBlockParams {

    // One full fade in and out every two seconds.
    private static final double BREATHING_PERIOD_MS = 2000.0;

    protected final BlockState state;
    protected BlockPos pos = BlockPos.ZERO;
    protected Supplier<Float> alphaSupplier = () -> 0.5f;
    protected float red = 1f, green = 1f, blue = 1f;

    protected GhostBlockParams(BlockState state) {
        this.state = state;
    }

    public static GhostBlockParams of(BlockState state) {
        return new GhostBlockParams(state);
    }

    public GhostBlockParams at(BlockPos pos) {
        this.pos = pos.immutable();
        return this;
    }

    /** Alpha pulses between 0.25 and 0.75 over time. */
    public GhostBlockParams breathingAlpha() {
        this.alphaSupplier = () -> {
            double phase = (System.currentTimeMillis() % (long) BREATHING_PERIOD_MS) / BREATHING_PERIOD_MS;
            return (float) (0.5 + 0.25 * Math.sin(phase * 2.0 * Math.PI));
        };
        return this;
    }

    public GhostBlockParams tint(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        return this;
    }

    public BlockState getState() {
        return state;
    }

    public BlockPos getPos() {
        return pos;
    }

    public float getAlpha() {
        return alphaSupplier.get();
    }

    /** The tint as {red, green, blue}, each 0..1. */
    public float[] getTint() {
        return new float[]{red, green, blue};
    }
}

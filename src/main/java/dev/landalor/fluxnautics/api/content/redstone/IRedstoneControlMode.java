package dev.landalor.fluxnautics.api.content.redstone;

import mekanism.api.text.EnumColor;

import net.minecraft.network.chat.Component;

/**
 * A redstone mode that can be assigned per relative side of a tile. The signal at every side using this mode is
 * aggregated and then driven onto the tile in here.
 * <p>
 * Modes are enum constants of the machine's mode class.
 *
 * @param <T> the tile this mode drives
 */
public interface IRedstoneControlMode<T> {

    /**
     * @return the color associated with this mode
     */
    EnumColor color();

    /**
     * @return a human readable description of what this mode does to the tile
     */
    Component text();

    /**
     * @return a short description, used when space is tight (defaults to {@link #text()})
     */
    default Component shortText() {
        // Falls back to the full text, so a mode only needs to override this when its full text is
        // too long.
        return text();
    }

    /**
     * Drives the tile with the aggregated redstone signal. Only called with a positive signal, unless
     * {@link #drivesAtZeroSignal()} is true, in which case it is called with any aggregated signal.
     *
     * @param tile   the tile to drive
     * @param signal the aggregated signal strength
     */
    void drive(T tile, int signal);

    /**
     * Called once when the aggregated signal of this mode goes from 0 to non-zero, before the regular
     * {@link #drive(Object, int)} call. Meant for one-shot actions.
     *
     * @param tile   the tile to drive
     * @param signal the aggregated signal strength
     */
    default void onRisingEdge(T tile, int signal) {
    }

    /**
     * @return whether {@link #drive(Object, int)} should also be called while the aggregated signal is not positive
     */
    default boolean drivesAtZeroSignal() {
        // With the default false, a zero or negative (inverted) aggregate skips drive entirely, so
        // the mode stops being driven rather than receiving 0.
        return false;
    }
}

package dev.landalor.sable.fluxnautics.common.index;

import mekanism.common.inventory.warning.WarningTracker;

/**
 * Public and not final, so it stays null until assigned and readers see its current value.
 */
public class ExtraWarningTypes {

    /**
     * Emitted when the user has not enough warp fuel
     */
    public static WarningTracker.WarningType NOT_ENOUGH_WARPFUEL;
}

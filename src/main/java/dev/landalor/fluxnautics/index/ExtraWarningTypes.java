/*
 * Holds the warning type shown when there is not enough warp fuel.
 */
package dev.landalor.fluxnautics.index;

import mekanism.common.inventory.warning.WarningTracker;

public class ExtraWarningTypes {
    /**
     * Mutable and static, so it stays null until some code assigns it.
     */
    public static WarningTracker.WarningType NOT_ENOUGH_WARPFUEL;
}

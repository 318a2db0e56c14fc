/*
 * Holds the slot overlay used by the Meka Robit's slots.
 */
package dev.landalor.fluxnautics.index;

import mekanism.common.inventory.container.slot.SlotOverlay;

public class ExtraSlotOverlays {
    /**
     * Mutable and static, so it stays null until some code assigns it.
     */
    public static SlotOverlay MEKA_ROBIT_OVERLAY;
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client;

import mekanism.common.lib.Color;

public final class SpecialColors {

    public static final Color TAB_VISUALS = Color.rgb(0x2F9CA4);
    public static final Color TAB_REDSTONE_CONTROL = Color.rgb(0xCB2929);

    private SpecialColors() {
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.key;

import net.minecraft.client.KeyMapping;

public final class MekanismKeyHandler {

    /** Set when the client registers its key mappings. */
    public static KeyMapping handModeSwitchKey;

    private MekanismKeyHandler() {
    }
}

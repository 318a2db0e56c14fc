// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render;

import mekanism.common.lib.Color;
import net.minecraft.client.gui.GuiGraphics;

public final class MekanismRenderer {

    private static boolean runningNormally = true;

    private MekanismRenderer() {
    }

    /** Whether the game is running and not paused; the client sets this each frame. */
    public static boolean isRunningNormally() {
        return runningNormally;
    }

    public static void setRunningNormally(boolean running) {
        runningNormally = running;
    }

    /** Sets the shader colour: a no-op in the stand-in. */
    public static void color(GuiGraphics guiGraphics, Color color) {
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public class GuiDynamicHorizontalRateBar extends GuiBar<GuiBar.IBarInfoHandler> {

    private static final ResourceLocation RATE_BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/dynamic_rate.png");

    public GuiDynamicHorizontalRateBar(IGuiWrapper gui, IBarInfoHandler handler, int x, int y, int width) {
        super(RATE_BAR, gui, handler, x, y, width, 8);
    }
}

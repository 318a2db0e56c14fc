// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.gauge;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiGauge extends GuiTexturedElement {

    private static final ResourceLocation GAUGE = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/gauge/normal.png");

    protected final GaugeType gaugeType;

    protected GuiGauge(GaugeType type, IGuiWrapper gui, int x, int y, int width, int height) {
        super(GAUGE, gui, x, y, width, height);
        this.gaugeType = type;
    }

    /** Filled fraction from 0 to 1. */
    public abstract double getLevel();
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.scroll;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** An element whose content scrolls; the scroll position is a fraction from 0 to 1. */
public abstract class GuiScrollableElement extends GuiTexturedElement {

    protected final int barXShift;
    protected final int barYShift;
    protected final int barWidth;
    protected final int barHeight;
    protected final int maxBarHeight;
    protected double scroll;

    protected GuiScrollableElement(ResourceLocation resource, IGuiWrapper gui, int x, int y, int width, int height, int barXShift, int barYShift, int barWidth,
          int barHeight, int maxBarHeight) {
        super(resource, gui, x, y, width, height);
        this.barXShift = barXShift;
        this.barYShift = barYShift;
        this.barWidth = barWidth;
        this.barHeight = barHeight;
        this.maxBarHeight = maxBarHeight;
    }

    protected abstract int getMaxElements();

    protected abstract int getFocusedElements();

    protected int getScrollElementScaler() {
        return 1;
    }

    /** Index (in scaler units) of the first element shown. */
    protected int getCurrentSelection() {
        int hidden = getMaxElements() - getFocusedElements();
        return hidden <= 0 ? 0 : (int) Math.round(scroll * hidden);
    }

    protected boolean adjustScroll(double delta) {
        int hidden = getMaxElements() - getFocusedElements();
        if (delta == 0 || hidden <= 0) {
            return false;
        }
        double step = (double) getScrollElementScaler() / hidden;
        double old = scroll;
        scroll = Math.max(0, Math.min(1, scroll - Math.signum(delta) * step));
        return scroll != old;
    }

    public double getScroll() {
        return scroll;
    }

    public void setScroll(double scroll) {
        this.scroll = Math.max(0, Math.min(1, scroll));
    }

    /**
     * Draws nothing in this stub, unlike Mekanism, where this method renders the scroll bar from
     * the element's texture.
     */
    protected void drawScrollBar(GuiGraphics guiGraphics, int textureWidth, int textureHeight) {
    }
}

/*
 * Builds an item-stack filter editing window for the forcefield harmonizer on top of the library's
 * item-stack filter window, taking its select window from GuiHRFilterHelper. create opens it with
 * no original filter and edit with an existing one; both center a 185-pixel-wide window
 * horizontally at y 15.
 */
package dev.landalor.fluxnautics.client.gui.element.filter;

import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.filter.GuiItemStackFilter;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

public class GuiHRItemStackFilter extends GuiItemStackFilter<HarmonicResonanceItemStackFilter, ForcefieldHarmonizerBlockEntity> implements GuiHRFilterHelper {

    public static GuiHRItemStackFilter create(IGuiWrapper gui, ForcefieldHarmonizerBlockEntity tile) {
        // Horizontal centering example: a parent 256 wide gives x = (256 - 185) / 2 = 35.
        return new GuiHRItemStackFilter(gui, (gui.getXSize() - 185) / 2, 15, tile, null);
    }

    public static GuiHRItemStackFilter edit(IGuiWrapper gui, ForcefieldHarmonizerBlockEntity tile, HarmonicResonanceItemStackFilter filter) {
        return new GuiHRItemStackFilter(gui, (gui.getXSize() - 185) / 2, 15, tile, filter);
    }

    /**
     * A null origFilter means a new filter is being made.
     */
    private GuiHRItemStackFilter(IGuiWrapper gui, int x, int y, ForcefieldHarmonizerBlockEntity tile, @Nullable HarmonicResonanceItemStackFilter origFilter) {
        super(gui, x, y, 185, 90, tile, origFilter);
    }

    protected int getLeftButtonX() {
        // The left-side buttons sit 29 pixels right of the window's relative x.
        return this.relativeX + 29;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected HarmonicResonanceItemStackFilter createNewFilter() {
        // Used when no original filter was given, so create always starts from an empty harmonic
        // resonance filter.
        return new HarmonicResonanceItemStackFilter();
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
    }
}

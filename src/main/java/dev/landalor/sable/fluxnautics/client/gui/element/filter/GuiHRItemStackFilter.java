/*
 * Item-stack filter window for a forcefield harmonizer's harmonic-resonance filters. The two
 * factories differ only in passing null or an existing filter, createNewFilter supplies the blank
 * filter type, and the select screen comes from GuiHRFilterHelper.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.filter;

import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.sable.fluxnautics.common.index.HarmonicResonanceItemStackFilter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.filter.GuiItemStackFilter;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

public class GuiHRItemStackFilter extends GuiItemStackFilter<HarmonicResonanceItemStackFilter, ForcefieldHarmonizerBlockEntity> implements GuiHRFilterHelper {

    public static GuiHRItemStackFilter create(IGuiWrapper gui, ForcefieldHarmonizerBlockEntity tile) {
        // Centers the 185-wide window: with a GUI width of 225, x is (225 - 185) / 2 = 20.
        return new GuiHRItemStackFilter(gui, (gui.getXSize() - 185) / 2, 15, tile, null);
    }

    public static GuiHRItemStackFilter edit(IGuiWrapper gui, ForcefieldHarmonizerBlockEntity tile, HarmonicResonanceItemStackFilter filter) {
        return new GuiHRItemStackFilter(gui, (gui.getXSize() - 185) / 2, 15, tile, filter);
    }

    private GuiHRItemStackFilter(IGuiWrapper gui, int x, int y, ForcefieldHarmonizerBlockEntity tile, @Nullable HarmonicResonanceItemStackFilter origFilter) {
        // Fixed 185 by 90 window size, matching the width the factories center on.
        super(gui, x, y, 185, 90, tile, origFilter);
    }

    @Override
    protected int getLeftButtonX() {
        // Left-side buttons start 29 pixels right of the window's left edge.
        return relativeX + 29;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected HarmonicResonanceItemStackFilter createNewFilter() {
        return new HarmonicResonanceItemStackFilter();
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
    }

}

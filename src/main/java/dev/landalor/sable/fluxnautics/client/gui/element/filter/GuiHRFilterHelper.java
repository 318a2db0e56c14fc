/*
 * Gives harmonic-resonance filter GUIs for a forcefield harmonizer a default filter-select screen.
 * Any implementer opens a new GuiHarmonicResonanceFilterSelect bound to the same gui and tile.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.filter;

import dev.landalor.sable.fluxnautics.client.gui.hr.GuiHarmonicResonanceFilterSelect;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.filter.GuiFilterHelper;

public interface GuiHRFilterHelper extends GuiFilterHelper<ForcefieldHarmonizerBlockEntity> {

    @Override
    default GuiHarmonicResonanceFilterSelect getFilterSelect(IGuiWrapper gui, ForcefieldHarmonizerBlockEntity tile) {
        return new GuiHarmonicResonanceFilterSelect(gui, tile);
    }
}

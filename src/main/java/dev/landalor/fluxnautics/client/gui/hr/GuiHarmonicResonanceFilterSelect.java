/*
 * Filter selection window for the forcefield harmonizer that passes 3 to the generic filter-select
 * base and supplies the item-stack filter creator.
 */
package dev.landalor.fluxnautics.client.gui.hr;

import dev.landalor.fluxnautics.client.gui.element.filter.GuiHRItemStackFilter;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.filter.GuiFilterSelect;

import org.jetbrains.annotations.NotNull;

public class GuiHarmonicResonanceFilterSelect extends GuiFilterSelect<ForcefieldHarmonizerBlockEntity> {

    public GuiHarmonicResonanceFilterSelect(IGuiWrapper gui, ForcefieldHarmonizerBlockEntity tile) {
        super(gui, tile, 3);
    }

    @NotNull
    protected GuiFilterCreator<ForcefieldHarmonizerBlockEntity> getItemStackFilterCreator() {
        // The creator casts the tile it receives to the harmonizer type and delegates to
        // GuiHRItemStackFilter.create with the same screen.
        return (screen, tile) -> GuiHRItemStackFilter.create(screen, (ForcefieldHarmonizerBlockEntity) tile);
    }
}

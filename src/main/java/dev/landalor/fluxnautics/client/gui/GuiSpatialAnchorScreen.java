/*
 * Mekanism energy screen for the spatial anchor block entity, adding an energy tab and a power bar
 * with a low-energy warning to the base configurable screen. The values are read from the tile
 * through suppliers on each refresh.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;

import java.util.List;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * Energy screen of the spatial anchor: power bar and energy tab beside the two energy slots at
 * (8, 15) and (8, 35).
 */
public class GuiSpatialAnchorScreen extends GuiConfigurableTile<SpatialAnchorBlockEntity, MekanismTileContainer<SpatialAnchorBlockEntity>> {

    public GuiSpatialAnchorScreen(MekanismTileContainer<SpatialAnchorBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Needed shows the free space in the energy container, while the warning compares stored
        // energy with the tile's energy cost instead.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(MekanismLang.USING.translate(EnergyDisplay.of(tile.getEnergyUsed())),
                MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyContainer().getNeeded())))));
        // Warns once stored energy cannot cover the last measured cost.
        addRenderableWidget(new GuiVerticalPowerBar(this, tile.getEnergyContainer(), 163, 15, 52))
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> tile.getEnergyContainer().getEnergy() < tile.getEnergyCost());
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title and inventory labels are drawn before super draws the rest of the foreground.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}

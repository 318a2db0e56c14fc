/*
 * Mekanism energy screen for the anti-grav block entity, showing how much gravity it negates, its
 * energy use and a power bar. Every value is read from the tile through suppliers, so each refresh
 * shows current numbers.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;

import java.util.List;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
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
 * Energy screen of the anti-grav, with the current control value (how much gravity is negated)
 * shown between the energy slots at (8, 15) and (8, 35) and the power bar.
 */
public class GuiAntiGravScreen extends GuiConfigurableTile<AntiGravBlockEntity, MekanismTileContainer<AntiGravBlockEntity>> {

    public GuiAntiGravScreen(MekanismTileContainer<AntiGravBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Control value 0..1 is shown as a percent, e.g. 0.25 as "25%".
        addRenderableWidget(new GuiInnerScreen(this, 30, 15, 128, 52,
                () -> List.of(Component.literal(String.format("Gravity negated: %.0f%%", tile.getControlValue() * 100.0)))));
        // Needed here is the space left in the energy container, not the energy cost that the
        // warning below compares against.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(MekanismLang.USING.translate(EnergyDisplay.of(tile.getEnergyUsed())),
                MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyContainer().getNeeded())))));
        // Warns while stored energy is below the energy cost; for example 100 stored against a
        // cost of 150 shows the warning.
        addRenderableWidget(new GuiVerticalPowerBar(this, tile.getEnergyContainer(), 163, 15, 52))
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> tile.getEnergyContainer().getEnergy() < tile.getEnergyCost());
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title and inventory labels are drawn before super so the rest of the foreground is
        // drawn after them.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}

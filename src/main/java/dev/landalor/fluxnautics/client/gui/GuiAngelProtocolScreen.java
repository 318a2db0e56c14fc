package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolBlockEntity;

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
 * Screen of the daemon protocol dock: energy slot at (8, 15), drone slot at (8, 35), a status
 * screen for the drone and the power bar.
 */
public class GuiAngelProtocolScreen extends GuiConfigurableTile<DaemonProtocolBlockEntity, MekanismTileContainer<DaemonProtocolBlockEntity>> {

    public GuiAngelProtocolScreen(MekanismTileContainer<DaemonProtocolBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // The drone slot's stack is synced by the menu, the deployed flag by the tile's tracker.
        addRenderableWidget(new GuiInnerScreen(this, 30, 15, 128, 52, () -> List.of(Component.literal(
                tile.getDroneStack().isEmpty() ? "Drone: none" : tile.isDroneDeployed() ? "Drone: deployed" : "Drone: docked"))));
        // Using is what went into the drone last tick; needed is what the drone still wanted.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(MekanismLang.USING.translate(EnergyDisplay.of(tile.getEnergyUsed())),
                MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyCost())))));
        addRenderableWidget(new GuiVerticalPowerBar(this, tile.getEnergyContainer(), 163, 15, 52))
                .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> tile.getEnergyContainer().getEnergy() < tile.getEnergyCost());
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}

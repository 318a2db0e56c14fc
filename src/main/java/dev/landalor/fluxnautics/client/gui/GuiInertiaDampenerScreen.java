/*
 * Builds the configuration screen for an inertia dampener block entity. It shows a header, then
 * one row per linear axis (X, Y, Z) with three mode buttons and a strength slider, then an energy
 * tab, a power bar and a redstone configuration tab. Every control reads what it displays from the
 * tile's configuration through suppliers, so the widgets follow whatever the tile currently holds.
 * Edits go through sendPatch, which applies a single-field PartialUpdate to the client tile first
 * and then sends the same patch to the server, keyed by block position.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.client.gui.element.GuiValueSliderField;
import dev.landalor.fluxnautics.client.gui.element.button.TriStateModeButton;
import dev.landalor.fluxnautics.client.gui.element.window.GuiRedstoneConfigurationTab;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig.DampenerAxis;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig.DampenerMode;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig.PartialUpdate;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerRedstoneControl;
import dev.landalor.fluxnautics.mixin.mekanism.client.AccessorGuiConfigurableTile;
import dev.landalor.fluxnautics.network.packets.InertiaDampenerSaveConfigPacket;

import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

public class GuiInertiaDampenerScreen extends GuiConfigurableTile<InertiaDampenerBlockEntity, MekanismTileContainer<InertiaDampenerBlockEntity>> {

    /**
     * Sized so each axis row fills the 206-wide header: three 12-pixel mode buttons plus a 2-pixel
     * gap put the slider at x + 38, and 38 + 168 = 206.
     */
    private static final int SLIDER_WIDTH = 168;

    private GuiRedstoneConfigurationTab<InertiaDampenerBlockEntity, InertiaDampenerRedstoneControl> redstoneConfigTab;

    public GuiInertiaDampenerScreen(MekanismTileContainer<InertiaDampenerBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
        // The inventory label moves down by the same 80 pixels as the image height, so it stays
        // below the added control rows.
        imageHeight += 80;
        inventoryLabelY += 80;
        imageWidth = 266;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        int rX = 30;
        int rY = 20;
        // The header sits at (30, 20), and the axis rows follow at y = 40, 70 and 100, each 30
        // pixels apart.
        addElement(new GuiInnerScreen(this, rX, rY, 206, 14, () -> List.of(Component.literal("Linear Axes").withStyle(ChatFormatting.AQUA))));
        rY += 20;
        addAxisControls(rX, rY, "X", DampenerAxis.LINEAR_X);
        rY += 30;
        addAxisControls(rX, rY, "Y", DampenerAxis.LINEAR_Y);
        rY += 30;
        addAxisControls(rX, rY, "Z", DampenerAxis.LINEAR_Z);
        addElement(new GuiEnergyTab(this, () -> {
            // Shows the energy cost as usage only if the tile did work on its last tick; otherwise
            // usage reads as zero.
            long using = tile.getLastTickWork() > 0 ? tile.getEnergyCost() : 0;
            return List.of(MekanismLang.USING.translate(EnergyDisplay.of(using)),
                    MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyContainer().getNeeded())));
        }));
        rY += 30;
        // The power bar lands at y = 130, below the Z row, indented 5 pixels from the header's
        // left edge.
        GuiHorizontalPowerBar eBar = addElement(new GuiHorizontalPowerBar(this, tile.getEnergyContainer(), rX + 5, rY, 190));
        // The warning shows whenever stored energy is strictly below the tile's energy cost, for
        // example 40 stored against a cost of 50; equal values do not warn.
        eBar.warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY,
                () -> tile.getEnergyContainer().getEnergy() < tile.getEnergyCost());
        // The open-state callback deactivates the side configuration tab while the redstone tab is
        // open and reactivates it when closed; the side tab comes through the accessor and may be
        // null, hence the check. The trailing supplier reads the redstoneConfigTab field only when
        // called, so it yields the tab once this assignment has completed.
        redstoneConfigTab = addElement(new GuiRedstoneConfigurationTab<>(this, tile, tile.getRedstoneConfig(), open -> {
            GuiSideConfigurationTab<?> sideTab = ((AccessorGuiConfigurableTile) (Object) this).fluxnautics$getSideConfigTab();
            if (sideTab != null) {
                sideTab.active = !open;
            }
        }, () -> redstoneConfigTab));

    }

    /**
     * Lays out one axis row: the mode buttons first, then the strength slider at x + 38, which
     * reads and writes that axis's strength.
     */
    private void addAxisControls(int x, int y, String axisLabel, DampenerAxis axis) {
        addModeButtons(x, y, axisLabel, axis);
        // Strength runs from 0.0 to 1.0 and is shown as a whole percentage, so 0.35 formats as
        // "35%"; each change sends a strength-only patch for this axis.
        addElement(new GuiValueSliderField(this, x + 12 * 3 + 2, y, SLIDER_WIDTH, axisLabel + " Strength", 0.0, 1.0,
                () -> tile.getConfiguration().getAxis(axis).strength(),
                v -> sendPatch(PartialUpdate.ofStrength(axis, v)),
                v -> String.format("%.0f%%", v * 100.0)));

    }

    private void addModeButtons(int x, int y, String axisLabel, DampenerAxis axis) {
        // The three buttons sit 12 pixels apart at x, x + 12 and x + 24 for OFF, DAMPEN and BRAKE.
        // All three share one mode supplier, each is given its own mode, and a click sends a
        // mode-only patch and reports the click as handled.
        addElement(new TriStateModeButton<DampenerMode>(this, x + 12 * 0, y, modeSupplier(axis), DampenerMode.OFF,
                (element, mouseX, mouseY) -> {
                    sendPatch(PartialUpdate.ofMode(axis, DampenerMode.OFF));
                    return true;
                },
                Component.literal(axisLabel + " Mode: OFF (free motion)")
                ));
        addElement(new TriStateModeButton<DampenerMode>(this, x + 12 * 1, y, modeSupplier(axis), DampenerMode.DAMPEN,
                (element, mouseX, mouseY) -> {
                    sendPatch(PartialUpdate.ofMode(axis, DampenerMode.DAMPEN));
                    return true;
                },
                Component.literal(axisLabel + " Mode: DAMPEN (proportional soft stop)")
        ));
        addElement(new TriStateModeButton<DampenerMode>(this, x + 12 * 2, y, modeSupplier(axis), DampenerMode.BRAKE,
                (element, mouseX, mouseY) -> {
                    sendPatch(PartialUpdate.ofMode(axis, DampenerMode.BRAKE));
                    return true;
                },
                Component.literal(axisLabel + " Mode: BRAKE (hard stop at calibration limit)")
        ));
    }

    /**
     * Each call builds a new supplier that reads the axis mode from the tile whenever it is
     * queried, rather than capturing the current value.
     */
    private Supplier<DampenerMode> modeSupplier(DampenerAxis axis) {
        return () -> tile.getConfiguration().getAxis(axis).mode();
    }

    private void sendPatch(PartialUpdate patch) {
        // The patch goes to the client tile first; the same patch is then sent with the block
        // position so the server can locate the matching tile.
        tile.previewConfigurationClient(patch);
        PacketDistributor.sendToServer(new InertiaDampenerSaveConfigPacket(tile.getBlockPos(), patch));
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title and inventory labels are drawn before the base class's foreground pass.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}

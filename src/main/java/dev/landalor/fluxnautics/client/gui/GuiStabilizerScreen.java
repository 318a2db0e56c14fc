/*
 * Builds the stabilizer's configuration screen. A top row holds the force and dampening sliders;
 * below it, the pitch, yaw and roll target sliders each carry a toggle, an acceptable-error slider
 * is paired with a bidirectional-torque toggle, and an energy tab and power bar come last. Every
 * control reads directly from tile.config and, on change, writes the new value into that same
 * client-side config object. sync then sends the whole config to the server with the block
 * position. Because the full config goes out each time, a single edit also carries the client's
 * current copy of every other field.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.client.gui.element.GuiTextureElement;
import dev.landalor.fluxnautics.client.gui.element.GuiValueSliderField;
import dev.landalor.fluxnautics.client.gui.element.button.GuiTextureToggleButton;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.network.packets.StabilizerSaveConfigPacket;

import java.util.List;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.lib.Color;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

/**
 * Controls: per-axis enable toggle (to the right of each slider) for pitch, yaw, roll;
 * acceptable angle error is its own slider.
 */
public class GuiStabilizerScreen extends GuiConfigurableTile<StabilizerBlockEntity, MekanismTileContainer<StabilizerBlockEntity>> {

    public GuiStabilizerScreen(MekanismTileContainer<StabilizerBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
        // Height grows by 120 pixels, and the inventory label moves down by the same amount so it
        // stays below the added rows.
        imageHeight += 120;
        inventoryLabelY += 120;
        imageWidth = 266;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        int rX = 30;
        int rY = 20;
        // Top row: force and dampening sliders, side by side.
        addElement(new GuiValueSliderField(this, rX, rY, 100, FNLang.STABILIZER_FORCE_PERCENT.translate(), 0.0, 2.0,
                () -> tile.config.forcePercent(), v -> { tile.config.setForcePercent(v); sync(); }, v -> String.format("%3.2f", v)));
        // The dampening slider sits 106 pixels to the right (x = 136), leaving a 6-pixel gap after
        // the 100-wide force slider. rX is restored to 30 afterwards for the full-width rows.
        rX += 106;
        addElement(new GuiValueSliderField(this, rX, rY, 100, FNLang.STABILIZER_DAMPENING_PERCENT.translate(), 0.0, 0.99,
                () -> tile.config.dampingPercent(), v -> { tile.config.setDampingPercent(v); sync(); }, v -> String.format("%3.2f", v)));
        rX -= 106;
        int sW = 206;
        // Per-axis rows: target angle + enable toggle to the right of the slider.
        rY += 28;
        // The full-width rows fall at y = 48, 76, 104 and 132. Pitch and roll span -90 to 90
        // degrees, while yaw spans -180 to 180.
        addElement(new GuiValueSliderField(this, rX, rY, sW, FNLang.STABILIZER_TARGET_PITCH_DEGREES.translate(), -90.0, 90.0,
                () -> tile.config.targetPitchDeg(), v -> { tile.config.setTargetPitchDeg(v); sync(); }, v -> String.format("%3.2f", v)));
        // The toggle is placed at rX + sW - 16 = 220, over the right end of the 206-wide slider. A
        // click flips the flag on the client config and syncs. The axis toggles use red for pitch,
        // green for yaw and blue for roll as their active colours.
        addElement(new GuiTextureToggleButton(this, rX + sW - 16, rY, () -> tile.config.stabilizePitch(),
                (element, mouseX, mouseY) -> { tile.config.setStabilizePitch(!tile.config.stabilizePitch()); sync(); return true; },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null).activeColor(Color.rgb(0xff0000)).setTooltip(FNLang.STABILIZER_TOGGLE_PITCH));
        rY += 28;
        addElement(new GuiValueSliderField(this, rX, rY, sW, FNLang.STABILIZER_TARGET_YAW_DEGREES.translate(), -180.0, 180.0,
                () -> tile.config.targetYawDeg(), v -> { tile.config.setTargetYawDeg(v); sync(); }, v -> String.format("%3.2f", v)));
        addElement(new GuiTextureToggleButton(this, rX + sW - 16, rY, () -> tile.config.stabilizeYaw(),
                (element, mouseX, mouseY) -> { tile.config.setStabilizeYaw(!tile.config.stabilizeYaw()); sync(); return true; },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null).activeColor(Color.rgb(0x00ff00)).setTooltip(FNLang.STABILIZER_TOGGLE_YAW));
        rY += 28;
        addElement(new GuiValueSliderField(this, rX, rY, sW, FNLang.STABILIZER_TARGET_ROLL_DEGREES.translate(), -90.0, 90.0,
                () -> tile.config.targetRollDeg(), v -> { tile.config.setTargetRollDeg(v); sync(); }, v -> String.format("%3.2f", v)));
        addElement(new GuiTextureToggleButton(this, rX + sW - 16, rY, () -> tile.config.stabilizeRoll(),
                (element, mouseX, mouseY) -> { tile.config.setStabilizeRoll(!tile.config.stabilizeRoll()); sync(); return true; },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null).activeColor(Color.rgb(0x0000ff)).setTooltip(FNLang.STABILIZER_TOGGLE_ROLL));
        rY += 28;
        // Acceptable error is limited to 0–45 degrees. The toggle beside it switches bidirectional
        // torque rather than an axis, with yellow as its active colour.
        addElement(new GuiValueSliderField(this, rX, rY, sW, FNLang.STABILIZER_ACCEPT_ERR_DEGREES.translate(), 0.0, 45.0,
                () -> tile.config.acceptAngleDeg(), v -> { tile.config.setAcceptAngleDeg(v); sync(); }, v -> String.format("%3.2f", v)));
        addElement(new GuiTextureToggleButton(this, rX + sW - 16, rY, () -> tile.config.bidirectionalTorque(),
                (element, mouseX, mouseY) -> { tile.config.setBidirectionalTorque(!tile.config.bidirectionalTorque()); sync(); return true; },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null).activeColor(Color.rgb(0xffff00)).setTooltip(FNLang.STABILIZER_TOGGLE_BIDIRECTIONAL_TORQUE));
        addRenderableWidget(new GuiEnergyTab(this, () -> {
            // Usage shows the tile's energy used only while the tile is active; otherwise it reads
            // zero.
            long using = tile.getActive() ? tile.getEnergyUsed() : 0;
            return List.of(MekanismLang.USING.translate(EnergyDisplay.of(using)),
                    MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyContainer().getNeeded())));
        }));
        rY += 28;
        // The power bar sits at y = 160, below the last row, indented 5 pixels like the sliders'
        // content.
        GuiHorizontalPowerBar eBar = addRenderableWidget(new GuiHorizontalPowerBar(this, tile.getEnergyContainer(), rX + 5, rY, 190));
        // Warns only when the energy cost is strictly greater than stored energy; equal values do
        // not warn.
        eBar.warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> tile.getEnergyCost() > tile.getEnergyContainer().getEnergy());
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title and inventory labels are drawn before the base class's foreground pass.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /**
     * Runs after every edit. The packet pairs the block position, used to locate the tile, with
     * tile.config as a whole.
     */
    private void sync() {
        PacketDistributor.sendToServer(new StabilizerSaveConfigPacket(tile.getBlockPos(), tile.config));
    }

    @Override
    public void containerTick() {
        super.containerTick();
    }
}

/*
 * Builds the stabilizer's settings screen. It has sliders for force, damping, target pitch, yaw
 * and roll, and accept error, four colored toggles, an energy tab and a power bar. Each slider
 * turns its 0..1 position into its own range and writes the result straight into the client-side
 * block entity's config. The slider's start position comes from the inverse of the same formula.
 * Every slider move or toggle click then calls sync, which sends the whole config object to the
 * server.
 */
package dev.landalor.sable.fluxnautics.client.gui;

import dev.landalor.sable.fluxnautics.client.gui.element.GuiTextureElement;
import dev.landalor.sable.fluxnautics.client.gui.element.button.GuiTextureToggleButton;
import dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;
import dev.landalor.sable.fluxnautics.common.network.packets.StabilizerSaveConfigPacket;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiSlider;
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
 * The screen is made wider than the default, and 120 pixels taller, to fit the settings rows above
 * the player inventory.
 */
public class GuiStabilizerScreen extends GuiConfigurableTile<StabilizerBlockEntity, MekanismTileContainer<StabilizerBlockEntity>> {

    public GuiStabilizerScreen(MekanismTileContainer<StabilizerBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        // Lets the parent screen place the inventory slots from the changed image size.
        dynamicSlots = true;

        imageHeight += 120;
        // Moves the inventory label down by the same 120 pixels so it stays above the slots.
        inventoryLabelY += 120;
        imageWidth = 266; // wide
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();

        int rX, rY;

        // ---------- ROW 1: Force & Damping ----------
        rX = 30; rY = 20;
        // Force % (0..2)
        addElement(new GuiInnerScreen(this, rX, rY, 100, 16, () -> {
            List<Component> list = new ArrayList<>();
            // The label shows the stored fraction as a percent with two decimals, e.g. a stored
            // 1.5 displays as "150.00".
            list.add(FNLang.STABILIZER_FORCE_PERCENT.translate(String.format("%.2f", this.tile.config.forcePercent()*100)));
            return list;
        }));
        // The slider's value from 0..1 is doubled, so the full slider gives 2.0 (200%) and the
        // middle gives 1.0.
        GuiSlider forcePercentSlider = addElement(new GuiSlider(this, rX, rY + 12, 98, (value) -> {
            this.tile.config.setForcePercent(value*2);
            // Every slider callback sends a packet, so one drag can send many packets.
            sync();
        }));
        // Inverse of the doubling: a stored 1.0 places the handle at 0.5. Without this the slider
        // would open at a position unrelated to the config.
        forcePercentSlider.setValue(this.tile.config.forcePercent() / 2);

        rX += 106;
        // Damping % (0..0.99)
        addElement(new GuiInnerScreen(this, rX, rY, 100, 16, () -> {
            List<Component> list = new ArrayList<>();
            list.add(FNLang.STABILIZER_DAMPENING_PERCENT.translate(String.format("%.2f", this.tile.config.dampingPercent()*100)));
            return list;
        }));
        GuiSlider dampeningPercentSlider = addElement(new GuiSlider(this, rX, rY + 12, 98, (value) -> {
            // Scaled by 0.99, so the highest damping reachable from the slider is 0.99 and never
            // 1.0.
            this.tile.config.setDampingPercent(value*0.99);
            sync();
        }));
        // Dividing by 0.99 undoes the scaling, e.g. a stored 0.495 puts the handle at 0.5.
        dampeningPercentSlider.setValue(this.tile.config.dampingPercent() / 0.99);

        // Goes back to the left column; the rows below span the full width sW instead of two
        // 100-pixel columns.
        rX -= 106; // reset x for next rows

        // ---------- Target Pitch / Yaw / Roll / Accept Error ----------
        int sW = 206;
        // Each row is 28 pixels tall: a 16-pixel label, with the slider starting 12 pixels below
        // the label's top.
        rY += 28;
        // Pitch (-90..+90 deg) + stabilize toggle on the right
        addElement(new GuiInnerScreen(this, rX, rY, sW, 16, () -> {
            List<Component> list = new ArrayList<>();
            list.add(FNLang.STABILIZER_TARGET_PITCH_DEGREES.translate(String.format("%.2f", this.tile.config.targetPitchDeg())));
            return list;
        }));
        GuiSlider targetPitchSlider = addElement(new GuiSlider(this, rX, rY + 12, sW - 2, (value) -> {
            // Maps 0..1 onto -90..+90 degrees: 0 gives -90, 0.5 gives 0, 1 gives +90.
            this.tile.config.setTargetPitchDeg(value * 180.0 - 90.0);
            sync();
        }));
        // Inverse mapping, e.g. a target of -45 degrees gives (90-45)/180 = 0.25.
        targetPitchSlider.setValue((90+this.tile.config.targetPitchDeg()) / 180);

        // Pitch stabilize toggle
        addElement(new GuiTextureToggleButton(this,
                rX + sW - 16, rY,
                () -> this.tile.config.stabilizePitch(),
                (element, mouseX, mouseY) -> {
                    // Inverts the current flag. The button reads the flag through its supplier to
                    // draw its red active state, so no separate button state is kept.
                    this.tile.config.setStabilizePitch(!this.tile.config.stabilizePitch());
                    sync();
                    return true;
                },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null
        ).activeColor(Color.rgb(0xFF0000)).setTooltip(FNLang.STABILIZER_TOGGLE_PITCH));

        // Yaw (-180..+180 deg) + toggle
        rY += 28;
        addElement(new GuiInnerScreen(this, rX, rY, sW, 16, () -> {
            List<Component> list = new ArrayList<>();
            list.add(FNLang.STABILIZER_TARGET_YAW_DEGREES.translate(String.format("%.2f", this.tile.config.targetYawDeg())));
            return list;
        }));
        GuiSlider targetYawSlider = addElement(new GuiSlider(this, rX, rY + 12, sW - 2, (value) -> {
            // Yaw covers a full turn: 0 gives -180, 0.75 gives +90.
            this.tile.config.setTargetYawDeg(value * 360.0 - 180.0);
            sync();
        }));
        // Inverse, e.g. a stored 90 degrees gives 270/360 = 0.75.
        targetYawSlider.setValue((180+this.tile.config.targetYawDeg()) / 360);

        // Yaw stabilize toggle
        addElement(new GuiTextureToggleButton(this,
                rX + sW - 16, rY,
                () -> this.tile.config.stabilizeYaw(),
                (element, mouseX, mouseY) -> {
                    // Flips the yaw flag and syncs, in the same way as the pitch toggle but in
                    // green.
                    this.tile.config.setStabilizeYaw(!this.tile.config.stabilizeYaw());
                    sync();
                    return true;
                },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null
        ).activeColor(Color.rgb(0x00FF00)).setTooltip(FNLang.STABILIZER_TOGGLE_YAW));

        // Roll (-90..+90 deg) + toggle
        rY += 28;
        addElement(new GuiInnerScreen(this, rX, rY, sW, 16, () -> {
            List<Component> list = new ArrayList<>();
            list.add(FNLang.STABILIZER_TARGET_ROLL_DEGREES.translate(String.format("%.2f", this.tile.config.targetRollDeg())));
            return list;
        }));
        GuiSlider targetRollSlider = addElement(new GuiSlider(this, rX, rY + 12, sW - 2, (value) -> {
            // Same -90..+90 mapping as pitch.
            this.tile.config.setTargetRollDeg(value * 180.0 - 90.0);
            sync();
        }));
        // Inverse of the roll mapping, with the same arithmetic as pitch.
        targetRollSlider.setValue((90+this.tile.config.targetRollDeg()) / 180);

        // Roll stabilize toggle
        addElement(new GuiTextureToggleButton(this,
                rX + sW - 16, rY,
                () -> this.tile.config.stabilizeRoll(),
                (element, mouseX, mouseY) -> {
                    // Flips the roll flag; the blue color tells this toggle apart from the pitch
                    // and yaw toggles.
                    this.tile.config.setStabilizeRoll(!this.tile.config.stabilizeRoll());
                    sync();
                    return true;
                },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null
        ).activeColor(Color.rgb(0x0000FF)).setTooltip(FNLang.STABILIZER_TOGGLE_ROLL));

        // Accept Error (0..45 deg)
        rY += 28;
        addElement(new GuiInnerScreen(this, rX, rY, sW, 16, () -> {
            List<Component> list = new ArrayList<>();
            list.add(FNLang.STABILIZER_ACCEPT_ERR_DEGREES.translate(String.format("%.2f", this.tile.config.acceptAngleDeg())));
            return list;
        }));
        GuiSlider acceptAngleSlider = addElement(new GuiSlider(this, rX, rY + 12, sW - 2, (value) -> {
            // Linear 0..45 degree range, e.g. the middle of the slider gives 22.5 degrees.
            this.tile.config.setAcceptAngleDeg(value * 45.0);
            sync();
        }));
        // Inverse, e.g. 22.5 / 45 = 0.5.
        acceptAngleSlider.setValue(this.tile.config.acceptAngleDeg() / 45);

        // bidirectional torque toggle
        addElement(new GuiTextureToggleButton(this,
                rX + sW - 16, rY,
                () -> this.tile.config.bidirectionalTorque(),
                (element, mouseX, mouseY) -> {
                    // This toggle sits on the accept-error row but switches the bidirectional
                    // torque flag, not anything related to the angle.
                    this.tile.config.setBidirectionalTorque(!this.tile.config.bidirectionalTorque());
                    sync();
                    return true;
                },
                GuiTextureElement.BLUEPRINT_ICON_GEAR, null
        ).activeColor(Color.rgb(0xFFFF00)).setTooltip(FNLang.STABILIZER_TOGGLE_BIDIRECTIONAL_TORQUE));

        // ---------- Energy ----------
        addRenderableWidget(new GuiEnergyTab(this, () -> {
            // Shows zero usage while the stabilizer is inactive, even if getEnergyUsed holds a
            // nonzero value.
            long using = this.tile.getActive() ? this.tile.getEnergyUsed() : 0;
            return List.of(
                    MekanismLang.USING.translate(EnergyDisplay.of(using)),
                    MekanismLang.NEEDED.translate(EnergyDisplay.of(this.tile.getEnergyContainer().getNeeded()))
            );
        }));

        // Places the power bar 24 pixels below the top of the accept-error row, which clears its
        // label and slider.
        rY += 24;
        // The not-enough-energy warning turns on when one energy cost is more than the energy
        // stored in the container.
        addRenderableWidget(new GuiHorizontalPowerBar(this, this.tile.getEnergyContainer(), rX + 5, rY, 190)).warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY, () -> this.tile.getEnergyCost() > this.tile.getEnergyContainer().getEnergy());
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draws the title and inventory labels first, then the parent's foreground text.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    /**
     * Sends the block position together with the full config, so each packet carries every
     * setting, not only the one that changed.
     */
    private void sync() {
        PacketDistributor.sendToServer(new StabilizerSaveConfigPacket(this.tile.getBlockPos(), this.tile.config));
    }

    @Override
    public void containerTick() {
        super.containerTick();
    }
}

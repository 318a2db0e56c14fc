/*
 * Runs the conduit connector's container screen, whose one control is a lever widget. The lever
 * reads the tile's motor speed for display. Each new value it produces is sent to the server as a
 * CONDUIT_MOTOR interaction for this block position, carried as a double under the key "value".
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.client.gui.element.GuiLeverWidget;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.fluxnautics.network.packets.PacketFluxGuiInteract;

import java.util.concurrent.atomic.AtomicReference;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.network.PacketUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

public class GuiConduitConnectorScreen extends GuiMekanismTile<ConduitConnectorBlockEntity, MekanismTileContainer<ConduitConnectorBlockEntity>> {

    public GuiConduitConnectorScreen(MekanismTileContainer<ConduitConnectorBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
        // The extra height and the inventory label shift use the same 92, so the label moves with
        // the enlarged panel.
        this.imageHeight += 92;
        this.inventoryLabelY += 92;
        this.imageWidth = 266;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        AtomicReference<Double> fixedValue = new AtomicReference<>(0.0);
        // tile::getMotorSpeed is read on demand, so the lever follows the tile's synced speed
        // rather than a value copied here.
        this.addElement(new GuiLeverWidget(this, 120, 20, 40, 120, tile::getMotorSpeed,
                value -> {
            // A fresh tag per change means each packet carries only the newest value.
            CompoundTag nbt = new CompoundTag();
            nbt.putDouble("value", value);
            PacketUtils.sendToServer(new PacketFluxGuiInteract(PacketFluxGuiInteract.GuiFluxInteraction.CONDUIT_MOTOR, tile.getBlockPos(), nbt));
        }));
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        this.renderTitleText(guiGraphics);
        this.renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}

/*
 * Screen for a conduit connector, 266 wide and 92 taller than the default, holding a lever widget
 * for motor speed. The lever reads its value from the tile's getMotorSpeed and passes values to a
 * callback. The callback sends each value to the server in a PacketFluxGuiInteract tagged
 * CONDUIT_MOTOR, along with the tile's position.
 */
package dev.landalor.sable.fluxnautics.client.gui;

import dev.landalor.sable.fluxnautics.client.gui.element.GuiLeverWidget;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.sable.fluxnautics.common.network.packets.PacketFluxGuiInteract;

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
        this.dynamicSlots = true;
        this.imageHeight += 92;
        // The inventory label moves down by the same 92 that is added to the height.
        this.inventoryLabelY += 92;
        this.imageWidth = 266;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        AtomicReference<Double> initialMotorSpeed = new AtomicReference<>((double) 0);
        addElement(new GuiLeverWidget(this, 120, 20, 40, 120, tile::getMotorSpeed, val -> {
            CompoundTag tag = new CompoundTag();
            // Each call builds a fresh tag holding only this double under the "value" key.
            tag.putDouble("value", val);
            PacketUtils.sendToServer(new PacketFluxGuiInteract(PacketFluxGuiInteract.GuiFluxInteraction.CONDUIT_MOTOR, tile.getBlockPos(), tag));
        }));
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Title and inventory labels are drawn before the parent call, so anything the parent
        // draws lands on top of them.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}

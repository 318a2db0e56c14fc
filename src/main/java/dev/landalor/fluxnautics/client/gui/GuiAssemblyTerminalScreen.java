/*
 * Runs the assembly terminal's container screen, which adds a blueprint tab and feeds it server
 * data on demand. The tab reads the latest BlueprintDataPacket through a supplier and reports the
 * chosen sublevel through a callback that sets sublevelID. Once a sublevel is set, containerTick
 * asks the server for data at a fixed tick rhythm. updateBlueprintData stores each reply, and the
 * tab sees it on its next read.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.client.gui.element.window.GuiBlueprintTab;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.RequestBlueprintDataPacket;
import dev.ryanhcode.sable.Sable;

import foundry.veil.api.network.VeilPacketManager;

import java.util.UUID;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiAssemblyTerminalScreen extends GuiMekanismTile<AssemblyTerminalBlockEntity, MekanismTileContainer<AssemblyTerminalBlockEntity>> {
    private GuiBlueprintTab<AssemblyTerminalBlockEntity> blueprintTab;
    /**
     * Null until the first reply reaches updateBlueprintData.
     */
    @Nullable
    private BlueprintDataPacket blueprintServerData = null;
    /**
     * While null, containerTick neither counts ticks nor sends requests, because the &&
     * short-circuits before the increment.
     */
    private UUID sublevelID = null;
    private int ticksWithoutUpdate = 0;
    /**
     * Because of the post-increment and the strict >, a request goes out every
     * UPDATE_REQUEST_INTERVAL + 2 ticks: with 10, the check sees 0 through 10 as false and fires
     * on the 12th tick.
     */
    public static int UPDATE_REQUEST_INTERVAL = 10;


    public GuiAssemblyTerminalScreen(MekanismTileContainer<AssemblyTerminalBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
        this.imageHeight += 32;
        this.imageWidth = 266;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // The tab gets suppliers rather than values, so later changes to blueprintServerData reach
        // it without rebuilding. The blueprintTab supplier lets the tab refer to itself even
        // though the field is assigned only after construction.
        blueprintTab = addElement(new GuiBlueprintTab<>(this, tile, () -> blueprintTab, () -> blueprintServerData, (sublevel) -> sublevelID = sublevel));
        // The tab is always added but is shown only when Sable's helper returns a non-null
        // containing object for the tile.
        blueprintTab.visible = Sable.HELPER.getContainingClient(tile) != null;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        this.renderTitleText(guiGraphics);
        this.renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    public void updateBlueprintData(BlueprintDataPacket data) {
        blueprintServerData = data;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Periodically ask the server for fresh blueprint data of the selected sublevel
        if (sublevelID != null && ticksWithoutUpdate++ > UPDATE_REQUEST_INTERVAL) {
            ticksWithoutUpdate = 0;
            VeilPacketManager.server().sendPacket(new RequestBlueprintDataPacket(sublevelID));
        }
    }
}

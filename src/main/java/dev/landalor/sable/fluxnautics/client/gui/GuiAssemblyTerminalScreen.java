/*
 * Screen for the assembly terminal that is 266 wide and 32 taller than the default, with a
 * blueprint tab whose data it keeps refreshed from the server. The tab reads the latest
 * BlueprintDataPacket through a supplier and reports the chosen sublevel back through a callback.
 * updateBlueprintData replaces the stored packet with the one passed in. Once a sublevel has been
 * reported, containerTick sends a RequestBlueprintDataPacket for it on a fixed tick interval.
 */
package dev.landalor.sable.fluxnautics.client.gui;

import dev.landalor.sable.fluxnautics.client.gui.element.window.GuiBlueprintTab;
import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.RequestBlueprintDataPacket;
import dev.ryanhcode.sable.Sable;

import foundry.veil.api.network.VeilPacketManager;

import java.util.UUID;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiAssemblyTerminalScreen extends GuiMekanismTile<AssemblyTerminalBlockEntity, MekanismTileContainer<AssemblyTerminalBlockEntity>> {
    private GuiBlueprintTab<AssemblyTerminalBlockEntity> blueprintTab;
    /**
     * Null until the first packet is stored, so the tab's supplier can yield null.
     */
    @Nullable
    private BlueprintDataPacket blueprintServerData = null;
    private UUID sublevelID = null;

    public GuiAssemblyTerminalScreen(MekanismTileContainer<AssemblyTerminalBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        this.dynamicSlots = true;
        this.imageHeight += 32;
        this.imageWidth = 266;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Suppliers let the tab see the current tab instance and the newest packet on every read,
        // and the callback's sublevel is what turns on the periodic requests.
        blueprintTab = addElement(new GuiBlueprintTab<>(this, tile, () -> blueprintTab, () -> blueprintServerData, sb -> this.sublevelID = sb));
        // The tab is always added but shown only when the terminal lies inside a client sublevel.
        blueprintTab.visible = Sable.HELPER.getContainingClient(this.tile) != null;
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    public void updateBlueprintData(BlueprintDataPacket blueprintDataPacket) {
        this.blueprintServerData = blueprintDataPacket;
    }

    /**
     * Does not advance while no sublevel is set; with an interval of 10 the post-increment check
     * fails for counter values 0 to 10 and passes at 11, so a request goes out on every twelfth
     * tick.
     */
    private int ticksWithoutUpdate = 0;
    /**
     * Public and mutable, so changing it alters the request rate for every terminal screen.
     */
    public static int UPDATE_REQUEST_INTERVAL = 10;
    @Override
    public void containerTick() {
        super.containerTick();
        // Periodically ask the server for fresh blueprint data once a sublevel is selected
        if(this.sublevelID != null && ticksWithoutUpdate++ > UPDATE_REQUEST_INTERVAL) {
            ticksWithoutUpdate = 0;
            VeilPacketManager.server().sendPacket(new RequestBlueprintDataPacket(sublevelID));
        }
    }
}

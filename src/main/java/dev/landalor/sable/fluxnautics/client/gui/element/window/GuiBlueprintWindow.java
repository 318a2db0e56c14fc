/*
 * Blueprint window for an assembly terminal: a 400-pixel square that stacks a blueprint view and a
 * config view in the same inner area, showing one at a time, with a column of toggle tabs on its
 * left. The settings tab swaps the two views. The other tabs flip flags in the terminal's local
 * blueprintConfig and then send the whole config to the server. Closing releases the blueprint
 * view's framebuffers.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.window;

import dev.landalor.sable.fluxnautics.client.gui.element.GuiBlueprintConfigWidget;
import dev.landalor.sable.fluxnautics.client.gui.element.GuiBlueprintWidget;
import dev.landalor.sable.fluxnautics.client.gui.element.GuiTextureElement;
import dev.landalor.sable.fluxnautics.client.gui.element.button.GuiTextureToggleButton;
import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.UpdateBlueprintConfigPacket;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.lib.Color;

import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.NonNull;

public class GuiBlueprintWindow extends GuiWindow {

    private static final int OUTER_SIZE = 400;
    private static final int BORDER_SIZE = 10;
    /**
     * 380: the outer size minus a 10-pixel border on each side.
     */
    private static final int INNER_SIZE = OUTER_SIZE - BORDER_SIZE * 2;
    private final AssemblyTerminalBlockEntity tile;
    public final ClientSubLevel subLevel;
    private GuiBlueprintWidget blueprintWidget;
    private GuiBlueprintConfigWidget blueprintConfigWidget;
    /**
     * Starts false, so the blueprint view opens first and the config view is hidden.
     */
    private boolean settingsOpen = false;

    public GuiBlueprintWindow(IGuiWrapper gui, int x, int y, AssemblyTerminalBlockEntity tile, SelectedWindowData windowData, ClientSubLevel subLevel, @NonNull Supplier<BlueprintDataPacket> dataSupplier) {
        super(gui, x, y, OUTER_SIZE, OUTER_SIZE, windowData);
        this.tile = tile;
        this.subLevel = subLevel;
        // Both views are placed at the same inset rectangle, so only the visible and active flags
        // decide which one draws and gets input.
        blueprintConfigWidget = addChild(new GuiBlueprintConfigWidget(gui, this.relativeX + BORDER_SIZE, this.relativeY + BORDER_SIZE, INNER_SIZE, INNER_SIZE, tile, dataSupplier));
        blueprintConfigWidget.visible = settingsOpen;
        blueprintConfigWidget.active = settingsOpen;
        blueprintWidget = addChild(new GuiBlueprintWidget(gui, this.relativeX + BORDER_SIZE, this.relativeY + BORDER_SIZE, INNER_SIZE, INNER_SIZE, subLevel, dataSupplier, tile));
        blueprintWidget.visible = !settingsOpen;
        blueprintWidget.active = !settingsOpen;
        // All four tabs sit 21 pixels left of the window, spaced 30 pixels apart starting at y +
        // 8.
        addChild(new GuiTextureToggleButton(this.gui(), this.relativeX - 21, this.relativeY + 8, () -> settingsOpen, (element, mouseX, mouseY) -> {
            settingsOpen = !settingsOpen;
            // Visibility and activity are changed together so the hidden view neither draws nor
            // takes clicks.
            this.blueprintWidget.visible = !settingsOpen;
            this.blueprintConfigWidget.visible = settingsOpen;
            this.blueprintWidget.active = !settingsOpen;
            this.blueprintConfigWidget.active = settingsOpen;
            return true;
        }, GuiTextureElement.BLUEPRINT_ICON_CONFIG, null)
                .activeColor(Color.argb(0xAA999999)).renderTab(true));

        addChild(new GuiTextureToggleButton(this.gui(), this.relativeX - 21, this.relativeY + 8 + 30, () -> tile.blueprintConfig.displayBoundingBox(), (element, mouseX, mouseY) -> {
            tile.blueprintConfig.setDisplayBoundingBox(!tile.blueprintConfig.displayBoundingBox());
            // The local flag is changed first so the packet carries the new value.
            sync();
            return true;
        }, GuiTextureElement.BLUEPRINT_ICON_BOUNDING_BOX, null).activeColor(Color.argb(0xAA999999)).renderTab(true));

        addChild(new GuiTextureToggleButton(this.gui(), this.relativeX - 21, this.relativeY + 8 + 30 + 30, () -> tile.blueprintConfig.displayCenterOfMass(), (element, mouseX, mouseY) -> {
            tile.blueprintConfig.setDisplayCenterOfMass(!tile.blueprintConfig.displayCenterOfMass());
            sync();
            return true;
        }, GuiTextureElement.BLUEPRINT_ICON_COM_TOGGLE, null).activeColor(Color.argb(0xAA999999)).renderTab(true));

        // Unlike the other tabs this one sets no active color and shows one of two icons,
        // separated or merged, for the current state.
        addChild(new GuiTextureToggleButton(this.gui(), this.relativeX - 21, this.relativeY + 8 + 30 + 30 + 30, () -> tile.blueprintConfig.mergeForces(), (element, mouseX, mouseY) -> {
            tile.blueprintConfig.setMergeForces(!tile.blueprintConfig.mergeForces());
            sync();
            return true;
        }, GuiTextureElement.BLUEPRINT_ICON_FORCES_SEPARATED, GuiTextureElement.BLUEPRINT_ICON_FORCES_MERGED).renderTab(true));
    }

    @Override
    public void close() {
        // The framebuffers are freed before the superclass closes the window.
        blueprintWidget.freeFramebuffers();
        super.close();
    }

    @Override
    protected boolean isValidClickButton(int button) {
        // Accepts left (0) and right (1) mouse buttons.
        return button == 0 || button == 1;
    }

    private void sync() {
        PacketDistributor.sendToServer(new UpdateBlueprintConfigPacket(tile.getBlockPos(), tile.blueprintConfig));
    }
}

/*
 * Builds a 400-by-400 blueprint window with two content widgets on the same inner square, plus a
 * column of four toggle tabs on its left edge. The first tab swaps which content widget is shown.
 * The other three flip flags on the terminal's blueprint config and then send the whole config to
 * the server. Closing the window releases the blueprint widget's framebuffers before the base
 * close runs.
 */
package dev.landalor.fluxnautics.client.gui.element.window;

import dev.landalor.fluxnautics.client.gui.element.GuiBlueprintConfigWidget;
import dev.landalor.fluxnautics.client.gui.element.GuiBlueprintWidget;
import dev.landalor.fluxnautics.client.gui.element.GuiTextureElement;
import dev.landalor.fluxnautics.client.gui.element.button.GuiTextureToggleButton;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.UpdateBlueprintConfigPacket;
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
   * The content area is inset by the border on both sides: 400 - 10 - 10 = 380.
   */
  private static final int INNER_SIZE = OUTER_SIZE - BORDER_SIZE - BORDER_SIZE;

  private final AssemblyTerminalBlockEntity tile;

  public final ClientSubLevel subLevel;
  private GuiBlueprintWidget blueprintWidget;
  private GuiBlueprintConfigWidget blueprintConfigWidget;
  /**
   * Decides which of the two overlapping widgets is visible and active; it starts false, so the
   * blueprint view shows first.
   */
  private boolean settingsOpen = false;

  public GuiBlueprintWindow(IGuiWrapper gui, int x, int y, AssemblyTerminalBlockEntity tile, SelectedWindowData windowData, ClientSubLevel subLevel, @NonNull Supplier<BlueprintDataPacket> dataSupplier) {
    super(gui, x, y, OUTER_SIZE, OUTER_SIZE, windowData);
    this.tile = tile;
    this.subLevel = subLevel;

    // The config widget and the blueprint widget share the same position and size, so their
    // visible and active flags must always be opposite.
    this.blueprintConfigWidget = addChild(new GuiBlueprintConfigWidget(gui, this.relativeX + BORDER_SIZE, this.relativeY + BORDER_SIZE, INNER_SIZE, INNER_SIZE, tile, dataSupplier));
    this.blueprintConfigWidget.visible = settingsOpen;
    this.blueprintConfigWidget.active = settingsOpen;

    this.blueprintWidget = addChild(new GuiBlueprintWidget(gui, this.relativeX + BORDER_SIZE, this.relativeY + BORDER_SIZE, INNER_SIZE, INNER_SIZE, subLevel, dataSupplier, tile));
    this.blueprintWidget.visible = !settingsOpen;
    this.blueprintWidget.active = !settingsOpen;

    // The tabs sit 21 to the left of the window, 30 apart: at y offsets 8, 38, 68 and 98.
    this.addChild(new GuiTextureToggleButton(gui(), this.relativeX - 21, this.relativeY + 8, () -> this.settingsOpen, (element, mouseX, mouseY) -> {
      // Flips the flag, then sets visible and active on both widgets together, so the hidden
      // widget stops drawing and handling input.
      this.settingsOpen = !this.settingsOpen;
      this.blueprintWidget.visible = !settingsOpen;
      this.blueprintConfigWidget.visible = settingsOpen;
      this.blueprintWidget.active = !settingsOpen;
      this.blueprintConfigWidget.active = settingsOpen;
      return true;
    }, GuiTextureElement.BLUEPRINT_ICON_CONFIG, null)
    .activeColor(Color.argb(-1432774247))
    .renderTab(true));

    this.addChild(new GuiTextureToggleButton(gui(), this.relativeX - 21, this.relativeY + 8 + 30, () -> tile.blueprintConfig.displayBoundingBox(), (element, mouseX, mouseY) -> {
      // Changes the client-side copy first; sync() then sends that whole config, so the server
      // gets the same state the button now shows.
      tile.blueprintConfig.setDisplayBoundingBox(!tile.blueprintConfig.displayBoundingBox());
      sync();
      return true;
    }, GuiTextureElement.BLUEPRINT_ICON_BOUNDING_BOX, null)
    .activeColor(Color.argb(-1432774247))
    .renderTab(true));

    this.addChild(new GuiTextureToggleButton(gui(), this.relativeX - 21, this.relativeY + 8 + 30 + 30, () -> tile.blueprintConfig.displayCenterOfMass(), (element, mouseX, mouseY) -> {
      tile.blueprintConfig.setDisplayCenterOfMass(!tile.blueprintConfig.displayCenterOfMass());
      sync();
      return true;
    }, GuiTextureElement.BLUEPRINT_ICON_COM_TOGGLE, null)
    .activeColor(Color.argb(-1432774247))
    .renderTab(true));

    // This toggle uses a separate icon for each state instead of an active colour.
    this.addChild(new GuiTextureToggleButton(gui(), this.relativeX - 21, this.relativeY + 8 + 30 + 30 + 30, () -> tile.blueprintConfig.mergeForces(), (element, mouseX, mouseY) -> {
      tile.blueprintConfig.setMergeForces(!tile.blueprintConfig.mergeForces());
      sync();
      return true;
    }, GuiTextureElement.BLUEPRINT_ICON_FORCES_SEPARATED, GuiTextureElement.BLUEPRINT_ICON_FORCES_MERGED)
      .renderTab(true));
  }

  @Override
  public void close() {
    // Frees the framebuffers before the base close runs, since this window owns the blueprint
    // widget.
    blueprintWidget.freeFramebuffers();
    super.close();
  }

  @Override
  protected boolean isValidClickButton(int button) {
    // Only button 0 (left) and button 1 (right) count as clicks in this window.
    return button == 0 || button == 1;
  }

  /**
   * Sends the block position together with the full blueprint config, not just the field that
   * changed.
   */
  private void sync() {
    PacketDistributor.sendToServer(new UpdateBlueprintConfigPacket(tile.getBlockPos(), tile.blueprintConfig));
  }
}

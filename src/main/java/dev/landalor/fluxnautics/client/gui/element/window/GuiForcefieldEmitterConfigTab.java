/*
 * Adds a side tab to the forcefield emitter screen that opens the emitter configuration window for
 * that emitter. Each open request builds a new window, placed at a fixed y of 15. The x position
 * is computed from the current GUI width. The window type data is a single shared constant.
 */
package dev.landalor.fluxnautics.client.gui.element.window;

import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.lang.FNLang;

import java.util.function.Supplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

public class GuiForcefieldEmitterConfigTab<F extends TileEntityConfigurableMachine> extends GuiWindowCreatorTab<ForcefieldEmitterBlockEntity, GuiForcefieldEmitterConfigTab<ForcefieldEmitterBlockEntity>> {

  /**
   * One shared instance serves every tab of this type, so each open request reuses the same
   * unspecified window type.
   */
  private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UNSPECIFIED);

  public GuiForcefieldEmitterConfigTab(IGuiWrapper gui, ForcefieldEmitterBlockEntity tile, Supplier<GuiForcefieldEmitterConfigTab<ForcefieldEmitterBlockEntity>> elementSupplier) {
    super(
        MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "visuals.png"),
        gui, tile, -26, 62, 26, 18, true,
        elementSupplier
    );
    setTooltip(FNLang.EMITTER_CONFIG);
  }

  @Override
  protected void colorTab(GuiGraphics graphics) {
    MekanismRenderer.color(graphics, SpecialColors.TAB_VISUALS);
  }

  @Override
  protected GuiWindow createWindow(SelectedWindowData windowData) {
    // The x offset is half of what remains after subtracting 156 from the GUI width; for a GUI
    // width of 176 this gives x = 10.
    return new GuiForcefieldEmitterConfigWindow(
        gui(), 
        (getGuiWidth() - 156) / 2,
        15,
        this.dataSource,
        windowData
        );
  }

  @Override
  protected SelectedWindowData getNextWindowData() {
    return WINDOW_DATA;
  }
}

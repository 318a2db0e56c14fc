/*
 * Adds a side tab to the assembly terminal screen that opens the blueprint window. The window is
 * only created when the terminal's block entity sits inside a client sublevel. Before the window
 * is built, that sublevel's id is handed to the caller's consumer. The blueprint data supplier is
 * passed through unchanged to the window.
 */
package dev.landalor.fluxnautics.client.gui.element.window;

import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

public class GuiBlueprintTab<F extends AssemblyTerminalBlockEntity> extends GuiWindowCreatorTab<AssemblyTerminalBlockEntity, GuiBlueprintTab<AssemblyTerminalBlockEntity>> {

  /**
   * One shared instance serves every tab of this type, so each open request reuses the same
   * unspecified window type.
   */
  private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UNSPECIFIED);
  @NotNull
  private final Supplier<BlueprintDataPacket> dataSupplier;
  @NotNull
  private final Consumer<UUID> sublevelConsumer;

  public GuiBlueprintTab(IGuiWrapper gui, AssemblyTerminalBlockEntity tile,
              Supplier<GuiBlueprintTab<AssemblyTerminalBlockEntity>> elementSupplier,
              @NonNull Supplier<BlueprintDataPacket> dataSupplier,
              @NonNull Consumer<UUID> sublevelConsumer
  ) {
    super(
        MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "visuals.png"),
        gui, tile, -26, 62, 26, 18, true,
        elementSupplier
    );
    setTooltip(FNLang.EMITTER_CONFIG);
    this.dataSupplier = dataSupplier;
    this.sublevelConsumer = sublevelConsumer;
  }

  @Override
  protected void colorTab(GuiGraphics graphics) {
    MekanismRenderer.color(graphics, SpecialColors.TAB_VISUALS);
  }

  @Override
  protected GuiWindow createWindow(SelectedWindowData windowData) {
    // Looks up the client sublevel that contains the terminal's block entity.
    ClientSubLevel subLevel = Sable.HELPER.getContainingClient(dataSource);

    // Without a containing sublevel there is nothing to show, so no window is created.
    if (subLevel == null) return null;

    // Reports the sublevel id first, so the caller knows which sublevel the new window targets.
    sublevelConsumer.accept(subLevel.getUniqueId());
    return new GuiBlueprintWindow(
        gui(),
        (getGuiWidth() - 156) / 2,
        15,
        this.dataSource,
        windowData,
        subLevel,
        dataSupplier
        );
  }

  @Override
  protected SelectedWindowData getNextWindowData() {
    return WINDOW_DATA;
  }
}

/*
 * Builds a 200-by-155 configuration window for a forcefield emitter. The window has colour
 * pickers, rainbow switches, a field-expansion slider and a grid of permission switches. Each
 * control reads its current value straight from the emitter's config. On change, it writes the new
 * value into that config and calls sync(), which sends the whole config to the server. The
 * window's foreground draws a config-type title naming the emitter.
 */
package dev.landalor.fluxnautics.client.gui.element.window;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.client.gui.element.GuiValueSliderField;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.network.packets.forcefield.EmitterSaveConfigPacket;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiColorPickerSlot;
import mekanism.client.gui.element.GuiScreenSwitch;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.lib.Color;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.network.PacketDistributor;

public class GuiForcefieldEmitterConfigWindow extends GuiWindow {

  private final ForcefieldEmitterBlockEntity tile;
  
  public GuiForcefieldEmitterConfigWindow(IGuiWrapper gui, int x, int y, ForcefieldEmitterBlockEntity tile, SelectedWindowData windowData) {
    super(gui, x, y, 200, 155, windowData);
    this.tile = tile;

    // Colours are stored as packed ARGB ints; they are wrapped in Color for the picker and
    // unpacked with argb() when saved.
    addChild(new GuiColorPickerSlot(gui, relativeX + 12, relativeY + 24, true, () -> Color.argb(tile.config.passiveColor()), color -> {
      tile.config.setPassiveColor(color.argb());
      sync();
    }));
    addChild(new GuiColorPickerSlot(gui, relativeX + 100, relativeY + 24, true, () -> Color.argb(tile.config.activeColor()), color -> {
      tile.config.setActiveColor(color.argb());
      sync();
    }));

    // Each rainbow switch sits beside its colour picker (passive on the left, active on the right)
    // and flips the matching boolean.
    addChild(new GuiScreenSwitch(gui, relativeX + 32, relativeY + 22, 64, FNLang.EMITTER_PASSIVE_RAINBOW.translate(),
      () -> tile.config.passiveColorRainbow(), (element, mouseX, mouseY) -> {
        tile.config.setPassiveColorRainbow(!tile.config.passiveColorRainbow());
        sync();
        return true;
      }
    ));

    addChild(new GuiScreenSwitch(gui, relativeX + 122, relativeY + 22, 64, FNLang.EMITTER_ACTIVE_RAINBOW.translate(), () -> tile.config.activeColorRainbow(), (element, mouseX, mouseY) -> {
      tile.config.setActiveColorRainbow(!tile.config.activeColorRainbow());
      sync();
      return true;
    }));

    // The slider ranges from 1 up to the common-config maximum field expansion, so changing that
    // setting changes the upper bound.
    addChild(new GuiValueSliderField(gui, 
      relativeX + 10, 
      relativeY + 46, 
      180, 
      FNLang.EMITTER_FIELD_EXPANSION.translate(),
      1, 
      FluxnauticsConfig.common.forcefieldMaxFieldExpansion.getAsDouble(), 
      () -> tile.config.fieldExpansion(),
      (newValue) -> {
        tile.config.setFieldExpansion(newValue);
        sync();
      },
      (value) -> String.format("%3.3f", value)
    ));

    // The permission switches form two columns at x offsets 6 and 104, in rows at y offsets 75,
    // 100 and 125, each 90 wide.
    addChild(new GuiScreenSwitch(gui, relativeX + 6, relativeY + 75, 90, FNLang.EMITTER_ALLOW_PASSIVE_MOBS.translate(),
        () -> tile.config.allowPassiveMobs(), (element, mouseX, mouseY) -> {
          tile.config.setAllowPassiveMobs(!tile.config.allowPassiveMobs());
          sync();
          return true;
        }
      ));

    addChild(new GuiScreenSwitch(gui, relativeX + 104, relativeY + 75, 90, FNLang.EMITTER_ALLOW_HOSTILE_MOBS.translate(),
        () -> tile.config.allowHostileMobs(), (element, mouseX, mouseY) -> {
          tile.config.setAllowHostileMobs(!tile.config.allowHostileMobs());
          sync();
          return true;
        }
      ));

    addChild(new GuiScreenSwitch(gui, relativeX + 6, relativeY + 100, 90, FNLang.EMITTER_ALLOW_PROJECTILES.translate(),
        () -> tile.config.allowProjectiles(), (element, mouseX, mouseY) -> {
          tile.config.setAllowProjectiles(!tile.config.allowProjectiles());
          sync();
          return true;
        }
      ));

    addChild(new GuiScreenSwitch(gui, relativeX + 104, relativeY + 100, 90, FNLang.EMITTER_ALLOW_FOREIGN_PLAYERS.translate(),
        () -> tile.config.allowForeignPlayers(), (element, mouseX, mouseY) -> {
          tile.config.setAllowForeignPlayers(!tile.config.allowForeignPlayers());
          sync();
          return true;
        }
      ));

    addChild(new GuiScreenSwitch(gui, relativeX + 6, relativeY + 125, 90, FNLang.EMITTER_ALLOW_FOREIGN_SUBLEVELS.translate(),
        () -> tile.config.allowForeignSublevels(), (element, mouseX, mouseY) -> {
          tile.config.setAllowForeignSublevels(!tile.config.allowForeignSublevels());
          sync();
          return true;
        }
      ));

    addChild(new GuiScreenSwitch(gui, relativeX + 104, relativeY + 125, 90, FNLang.EMITTER_ALLOW_EVERYTHING_ELSE.translate(),
        () -> tile.config.allowEverythingElse(), (element, mouseX, mouseY) -> {
          tile.config.setAllowEverythingElse(!tile.config.allowEverythingElse());
          sync();
          return true;
        }
      ));

  }

  /**
   * Every control change sends a packet carrying the block position and the full emitter config,
   * so the server receives the complete current state each time.
   */
  private void sync() {
    PacketDistributor.sendToServer(
      new EmitterSaveConfigPacket(
        tile.getBlockPos(),
        tile.config
      )
    );
  }

  @Override
  public void close() {
    super.close();
  }

  @Override
  public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    super.renderForeground(guiGraphics, mouseX, mouseY);
    // The emitter name is passed as the argument of the shared config-type title text.
    drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate("Forcefield Emitter"), 8);
  }

  @Override
  protected int getTitlePadEnd() {
    // Leaves 18 more than the default clear at the end of the title line.
    return super.getTitlePadEnd() + 18;
  }
}

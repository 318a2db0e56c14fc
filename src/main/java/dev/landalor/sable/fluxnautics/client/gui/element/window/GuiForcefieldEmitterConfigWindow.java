/*
 * Config window for a forcefield emitter. Each control reads its state from the tile's local
 * config through a supplier. When a control changes, it writes that config and sends the whole
 * config to the server with the block position. The controls cover passive and active colors with
 * rainbow switches, the field-expansion slider with its readout, and six allow switches.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.window;

import dev.landalor.sable.fluxnautics.FluxnauticsConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;
import dev.landalor.sable.fluxnautics.common.network.packets.forcefield.EmitterSaveConfigPacket;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiColorPickerSlot;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiScreenSwitch;
import mekanism.client.gui.element.GuiSlider;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.lib.Color;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class GuiForcefieldEmitterConfigWindow extends GuiWindow {

    private final ForcefieldEmitterBlockEntity tile;

    public GuiForcefieldEmitterConfigWindow(IGuiWrapper gui, int x, int y, ForcefieldEmitterBlockEntity tile, SelectedWindowData windowData) {
        // The window is 200 by 155, and every control below is placed relative to its top-left
        // corner.
        super(gui, x, y, 200, 155, windowData);
        this.tile = tile;

        // The left picker edits the passive color, stored in the config as a packed ARGB int.
        addChild(new GuiColorPickerSlot(gui, relativeX + 12, relativeY + 24, true,
                () -> Color.argb(tile.config.passiveColor()),
                color -> {
                    tile.config.setPassiveColor(color.argb());
                    sync();
                }));
        // The right picker, 88 pixels further right, edits the active color the same way.
        addChild(new GuiColorPickerSlot(gui, relativeX + 100, relativeY + 24, true,
                () -> Color.argb(tile.config.activeColor()),
                color -> {
                    tile.config.setActiveColor(color.argb());
                    sync();
                }));
        // Each rainbow switch sits 20 pixels right of and 2 pixels above its picker and flips the
        // flag rather than setting a value.
        addChild(new GuiScreenSwitch(gui, relativeX + 32, relativeY + 22, 64, FNLang.EMITTER_PASSIVE_RAINBOW.translate(), () -> tile.config.passiveColorRainbow(), (element, mouseX, mouseY) -> {
            tile.config.setPassiveColorRainbow(!tile.config.passiveColorRainbow());
            sync();
            return true;
        }));
        addChild(new GuiScreenSwitch(gui, relativeX + 122, relativeY + 22, 64, FNLang.EMITTER_ACTIVE_RAINBOW.translate(), () -> tile.config.activeColorRainbow(), (element, mouseX, mouseY) -> {
            tile.config.setActiveColorRainbow(!tile.config.activeColorRainbow());
            sync();
            return true;
        }));
        // The supplier builds the readout afresh on each call, passing 1 as the minimum, the
        // configured maximum and the current expansion formatted to three decimals, so 2.5 shows
        // as 2.500.
        addChild(new GuiInnerScreen(gui, relativeX + 10, relativeY + 48, 180, 16, () -> {
            List<Component> list = new ArrayList<>();
            list.add(FNLang.EMITTER_FIELD_EXPANSION.translate(1f, FluxnauticsConfig.common.forcefieldMaxFieldExpansion.getOrDefault(), String.format("%.3f", tile.config.fieldExpansion())));
            return list;
        }));
        // The slider spans 178 of the 180-pixel readout width just above it.
        GuiSlider fieldExpansionSlider = addChild(new GuiSlider(gui, relativeX + 10, relativeY + 60, 178, value -> {
            // Slider values from 0 to 1 map to (max - 1) * value + 1. With max 5, a value of 0.5
            // gives 3.
            tile.config.setFieldExpansion((FluxnauticsConfig.common.forcefieldMaxFieldExpansion.getOrDefault() - 1) * value + 1);
            sync();
        }));
        // This reverses the mapping to place the slider from the current config: (3 - 1) /
        // (5 - 1) = 0.5. It is read once, when the window opens.
        fieldExpansionSlider.setValue((tile.config.fieldExpansion() - 1) / (FluxnauticsConfig.common.forcefieldMaxFieldExpansion.getOrDefault() - 1));
        // The six allow switches fill a two-column grid at x + 6 and x + 104, with rows at y + 75,
        // 100 and 125.
        addChild(new GuiScreenSwitch(gui, relativeX + 6, relativeY + 75, 90, FNLang.EMITTER_ALLOW_PASSIVE_MOBS.translate(), () -> tile.config.allowPassiveMobs(), (element, mouseX, mouseY) -> {
            tile.config.setAllowPassiveMobs(!tile.config.allowPassiveMobs());
            sync();
            return true;
        }));
        addChild(new GuiScreenSwitch(gui, relativeX + 104, relativeY + 75, 90, FNLang.EMITTER_ALLOW_HOSTILE_MOBS.translate(), () -> tile.config.allowHostileMobs(), (element, mouseX, mouseY) -> {
            tile.config.setAllowHostileMobs(!tile.config.allowHostileMobs());
            sync();
            return true;
        }));
        addChild(new GuiScreenSwitch(gui, relativeX + 6, relativeY + 100, 90, FNLang.EMITTER_ALLOW_PROJECTILES.translate(), () -> tile.config.allowProjectiles(), (element, mouseX, mouseY) -> {
            tile.config.setAllowProjectiles(!tile.config.allowProjectiles());
            sync();
            return true;
        }));
        addChild(new GuiScreenSwitch(gui, relativeX + 104, relativeY + 100, 90, FNLang.EMITTER_ALLOW_FOREIGN_PLAYERS.translate(), () -> tile.config.allowForeignPlayers(), (element, mouseX, mouseY) -> {
            tile.config.setAllowForeignPlayers(!tile.config.allowForeignPlayers());
            sync();
            return true;
        }));
        addChild(new GuiScreenSwitch(gui, relativeX + 6, relativeY + 125, 90, FNLang.EMITTER_ALLOW_FOREIGN_SUBLEVELS.translate(), () -> tile.config.allowForeignSublevels(), (element, mouseX, mouseY) -> {
            tile.config.setAllowForeignSublevels(!tile.config.allowForeignSublevels());
            sync();
            return true;
        }));
        addChild(new GuiScreenSwitch(gui, relativeX + 104, relativeY + 125, 90, FNLang.EMITTER_ALLOW_EVERYTHING_ELSE.translate(), () -> tile.config.allowEverythingElse(), (element, mouseX, mouseY) -> {
            tile.config.setAllowEverythingElse(!tile.config.allowEverythingElse());
            sync();
            return true;
        }));
    }

    private void sync() {
        // Sends the block position with the whole local config, not just the changed field.
        PacketDistributor.sendToServer(new EmitterSaveConfigPacket(tile.getBlockPos(), tile.config));
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        // The emitter name is passed as a literal string into Mekanism's config-type title.
        drawTitleText(guiGraphics, MekanismLang.CONFIG_TYPE.translate("Forcefield Emitter"), 8);
    }

    @Override
    protected int getTitlePadEnd() {
        // Reserves 18 more pixels at the end of the title row than the superclass does.
        return super.getTitlePadEnd() + 18;
    }
}

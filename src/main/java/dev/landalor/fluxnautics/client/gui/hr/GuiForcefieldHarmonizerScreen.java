/*
 * Builds the forcefield harmonizer's screen on top of the harmonic resonance filter handler base.
 * addGuiElements first lets the parent add its elements. It then adds side and transporter
 * configuration tabs, a horizontal power bar on the tile's energy container, and an energy tab
 * whose lines are rebuilt from the tile each time its supplier is called.
 */
package dev.landalor.fluxnautics.client.gui.hr;

import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;

import java.util.List;

import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.client.gui.element.tab.window.GuiTransporterConfigTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class GuiForcefieldHarmonizerScreen extends GuiHarmonicResonanceFilterHandler<ForcefieldHarmonizerBlockEntity> {

    private GuiSideConfigurationTab<ForcefieldHarmonizerBlockEntity> sideConfigTab;
    private GuiTransporterConfigTab<ForcefieldHarmonizerBlockEntity> transporterConfigTab;
    public GuiForcefieldHarmonizerScreen(MekanismTileContainer<ForcefieldHarmonizerBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // The supplier reads the field lazily, so it yields the tab only after addRenderableWidget
        // returns and the assignment completes; the transporter tab below works the same way.
        sideConfigTab = addRenderableWidget(new GuiSideConfigurationTab<>(this, tile, () -> sideConfigTab));
        transporterConfigTab = addRenderableWidget(new GuiTransporterConfigTab<>(this, tile, () -> transporterConfigTab));
        // energy bar
        addRenderableWidget(new GuiHorizontalPowerBar(this, tile.getEnergyContainer(), 10, 122, 215));
        // energy info
        addRenderableWidget(new GuiEnergyTab(this, () -> {
            // Usage shows zero whenever the machine is inactive, even if the container reports a
            // per-tick cost.
            long using = tile.getActive() ? tile.getEnergyContainer().getEnergyPerTick() : 0L;
            return List.of(MekanismLang.USING.translate(EnergyDisplay.of(using)),
                    MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getEnergyContainer().getNeeded())));
        }));
    }
}

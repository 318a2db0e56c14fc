/*
 * Side tab on a forcefield emitter GUI that opens a GuiForcefieldEmitterConfigWindow for the tab's
 * tile, tinted with Mekanism's visuals tab color.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.window;

import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;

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

    // Shared window data for every window this tab opens
    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UNSPECIFIED);

    public GuiForcefieldEmitterConfigTab(IGuiWrapper gui, ForcefieldEmitterBlockEntity tile, Supplier<GuiForcefieldEmitterConfigTab<ForcefieldEmitterBlockEntity>> elementSupplier) {
        // The tab is placed 26 pixels left of the GUI at y 62 and is 26 by 18, using the visuals
        // texture.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "visuals.png"), gui, tile, -26, 62, 26, 18, true, elementSupplier);
        setTooltip(FNLang.EMITTER_CONFIG);
    }


    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_VISUALS);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        // x is (GUI width - 156) / 2, so a GUI width of 176 gives 10.
        return new GuiForcefieldEmitterConfigWindow(gui(), (getGuiWidth() - 156) / 2, 15, dataSource, windowData);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}

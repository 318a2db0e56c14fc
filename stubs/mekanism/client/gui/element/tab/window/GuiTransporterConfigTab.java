// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.tab.window;

import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class GuiTransporterConfigTab<TILE extends TileEntityMekanism> extends GuiWindowCreatorTab<TILE, GuiTransporterConfigTab<TILE>> {

    private static final ResourceLocation TAB = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/transporter_config.png");

    public GuiTransporterConfigTab(IGuiWrapper gui, TILE tile, Supplier<GuiTransporterConfigTab<TILE>> elementSupplier) {
        super(TAB, gui, tile, -26, 34, 26, 18, true, elementSupplier);
    }

    /**
     * Left empty in this stub, so the tab is never tinted; Mekanism's transporter configuration
     * tab sets its tab colour here.
     */
    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        // Gives a plain empty window, where Mekanism opens its transporter configuration window
        // with its controls.
        return new GuiWindow(gui(), (getGuiWidth() - 156) / 2, 15, 156, 95, windowData);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return new SelectedWindowData(SelectedWindowData.WindowType.UNSPECIFIED);
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.tab.window;

import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class GuiUpgradeWindowTab extends GuiWindowCreatorTab<TileEntityMekanism, GuiUpgradeWindowTab> {

    private static final ResourceLocation TAB = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/upgrade.png");

    public GuiUpgradeWindowTab(IGuiWrapper gui, TileEntityMekanism tile, Supplier<GuiUpgradeWindowTab> elementSupplier) {
        super(TAB, gui, tile, gui.getWidth(), 6, 26, 18, false, elementSupplier);
    }

    /**
     * Left empty in this stub, so the tab is never tinted; Mekanism's upgrade tab sets its tab
     * colour here.
     */
    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        // Gives a plain empty window, where Mekanism opens its upgrade window with its slots and
        // controls.
        return new GuiWindow(gui(), (getGuiWidth() - 156) / 2, 15, 156, 76, windowData);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return new SelectedWindowData(SelectedWindowData.WindowType.UNSPECIFIED);
    }
}

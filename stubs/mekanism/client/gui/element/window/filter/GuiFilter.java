// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.MekanismLang;
import mekanism.common.content.filter.IFilter;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.network.PacketUtils;
import mekanism.common.network.to_server.PacketEditFilter;
import mekanism.common.tile.base.TileEntityMekanism;
import org.jetbrains.annotations.Nullable;

/** Window editing one filter: a copy of the original, or a new filter; Save sends it to the tile. */
public abstract class GuiFilter<FILTER extends IFilter<FILTER>, TILE extends TileEntityMekanism> extends GuiWindow {

    protected final TILE tile;
    @Nullable
    protected final FILTER origFilter;
    protected final FILTER filter;

    protected GuiFilter(IGuiWrapper gui, int x, int y, int width, int height, TILE tile, @Nullable FILTER origFilter) {
        super(gui, x, y, width, height, SelectedWindowData.WindowType.UNSPECIFIED);
        this.tile = tile;
        this.origFilter = origFilter;
        this.filter = origFilter == null ? createNewFilter() : origFilter.clone();
        init();
    }

    protected void init() {
        addChild(new MekanismButton(gui(), getLeftButtonX(), relativeY + height - 20, 60, 12, MekanismLang.BUTTON_SAVE.translate(), (element, mouseX, mouseY) -> {
            validateAndSave();
            return true;
        }));
    }

    protected int getLeftButtonX() {
        return relativeX + 7;
    }

    protected abstract FILTER createNewFilter();

    /** Sends the filter as a new one, or in place of the original, and closes the window. */
    protected void validateAndSave() {
        PacketUtils.sendToServer(new PacketEditFilter(tile.getBlockPos(), origFilter, filter));
        close();
    }
}

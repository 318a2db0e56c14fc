// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.base.TileEntityMekanism;
import org.jetbrains.annotations.Nullable;

/** Window editing one item stack filter: a copy of the original, or a new filter. */
public abstract class GuiItemStackFilter<FILTER, TILE extends TileEntityMekanism> extends GuiWindow {

    protected final TILE tile;
    @Nullable
    protected final FILTER origFilter;
    protected final FILTER filter;
    protected final boolean isNew;

    protected GuiItemStackFilter(IGuiWrapper gui, int x, int y, int width, int height, TILE tile, @Nullable FILTER origFilter) {
        super(gui, x, y, width, height, SelectedWindowData.WindowType.UNSPECIFIED);
        this.tile = tile;
        this.origFilter = origFilter;
        this.isNew = origFilter == null;
        this.filter = isNew ? createNewFilter() : origFilter;
        init();
    }

    protected void init() {
    }

    protected abstract FILTER createNewFilter();

    public FILTER getFilter() {
        return filter;
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.base.TileEntityMekanism;
import org.jetbrains.annotations.Nullable;

/** Window for picking which kind of filter to create. */
public abstract class GuiFilterSelect<TILE extends TileEntityMekanism> extends GuiWindow {

    protected final TILE tile;
    private final int filterCount;

    protected GuiFilterSelect(IGuiWrapper gui, TILE tile, int filterCount) {
        super(gui, (gui.getXSize() - 152) / 2, 20, 152, 30 + filterCount * 20, SelectedWindowData.WindowType.UNSPECIFIED);
        this.tile = tile;
        this.filterCount = filterCount;
    }

    public int getFilterCount() {
        return filterCount;
    }

    @Nullable
    protected abstract GuiFilterCreator<TILE> getItemStackFilterCreator();

    /** Closes this window and opens the item stack filter window in its place. */
    public void openItemStackFilter() {
        GuiFilterCreator<TILE> creator = getItemStackFilterCreator();
        if (creator != null) {
            close();
            gui().addWindow(creator.create(gui(), tile));
        }
    }

    @FunctionalInterface
    public interface GuiFilterCreator<TILE extends TileEntityMekanism> {

        GuiWindow create(IGuiWrapper gui, TILE tile);
    }
}

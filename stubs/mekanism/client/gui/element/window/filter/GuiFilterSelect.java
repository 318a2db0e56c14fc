// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.MekanismLang;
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
        GuiFilterCreator<TILE> itemStackFilterCreator = getItemStackFilterCreator();
        if (itemStackFilterCreator != null) {
            // Closes this window and opens the item stack filter window in its place.
            addChild(new MekanismButton(gui, relativeX + 10, relativeY + 18, 132, 20, MekanismLang.BUTTON_ITEMSTACK_FILTER.translate(), (element, mouseX, mouseY) -> {
                close();
                gui().addWindow(itemStackFilterCreator.create(gui(), tile));
                return true;
            }));
        }
    }

    public int getFilterCount() {
        return filterCount;
    }

    @Nullable
    protected abstract GuiFilterCreator<TILE> getItemStackFilterCreator();

    @FunctionalInterface
    public interface GuiFilterCreator<TILE extends TileEntityMekanism> {

        GuiWindow create(IGuiWrapper gui, TILE tile);
    }
}

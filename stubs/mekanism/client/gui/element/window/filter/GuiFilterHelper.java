// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.common.tile.base.TileEntityMekanism;

public interface GuiFilterHelper<TILE extends TileEntityMekanism> {

    GuiFilterSelect<TILE> getFilterSelect(IGuiWrapper gui, TILE tile);
}

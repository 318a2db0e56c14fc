// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.tab;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.resources.ResourceLocation;

public class GuiRedstoneControlTab extends GuiTexturedElement {

    private static final ResourceLocation TAB = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/redstone_control.png");

    private final TileEntityMekanism tile;

    public GuiRedstoneControlTab(IGuiWrapper gui, TileEntityMekanism tile) {
        super(TAB, gui, gui.getWidth(), 137, 26, 26);
        this.tile = tile;
    }

    public TileEntityMekanism getTile() {
        return tile;
    }
}

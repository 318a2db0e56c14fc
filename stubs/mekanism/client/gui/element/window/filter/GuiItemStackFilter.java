// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.window.filter;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.common.content.filter.IItemStackFilter;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

/** Filter window with an item slot: clicking it with an item on the cursor targets that item. */
public abstract class GuiItemStackFilter<FILTER extends IItemStackFilter<FILTER>, TILE extends TileEntityMekanism> extends GuiFilter<FILTER, TILE> {

    protected GuiItemStackFilter(IGuiWrapper gui, int x, int y, int width, int height, TILE tile, @Nullable FILTER origFilter) {
        super(gui, x, y, width, height, tile, origFilter);
    }

    @Override
    protected void init() {
        super.init();
        addChild(new MekanismButton(gui(), relativeX + 7, relativeY + 18, 18, 18, Component.empty(), (element, mouseX, mouseY) -> {
            filter.setItemStack(Minecraft.getInstance().player.containerMenu.getCarried().copyWithCount(1));
            return true;
        }));
    }

    /** A filter without an item is not saved. */
    @Override
    protected void validateAndSave() {
        if (!filter.getItemStack().isEmpty()) {
            super.validateAndSave();
        }
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.scroll;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public abstract class GuiScrollList extends GuiScrollableElement {

    public static final ResourceLocation SCROLL_LIST = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/scroll_list.png");

    protected final int elementHeight;

    protected GuiScrollList(IGuiWrapper gui, int x, int y, int width, int height, int elementHeight) {
        super(SCROLL_LIST, gui, x, y, width, height, width - 6, 2, 4, 4, height - 4);
        this.elementHeight = elementHeight;
    }

    public abstract boolean hasSelection();

    public abstract void setSelected(int index);

    public abstract void clearSelection();

    @Override
    protected int getFocusedElements() {
        return (height - 2) / elementHeight;
    }
}

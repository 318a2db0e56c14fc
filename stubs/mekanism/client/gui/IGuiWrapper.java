// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui;

import java.util.List;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;

public interface IGuiWrapper extends IFancyFontRenderer {

    int getLeft();

    int getTop();

    int getWidth();

    int getHeight();

    default int getXSize() {
        return getWidth();
    }

    default int getYSize() {
        return getHeight();
    }

    void addWindow(GuiWindow window);

    void removeWindow(GuiWindow window);

    List<GuiWindow> getWindows();

    default boolean currentlyQuickCrafting() {
        return false;
    }
}

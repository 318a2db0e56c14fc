// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.tab.window;

import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.common.inventory.container.SelectedWindowData;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** A side tab that opens a window when clicked and stays inactive while its window is open. */
public abstract class GuiWindowCreatorTab<DATA_SOURCE, ELEMENT extends GuiWindowCreatorTab<DATA_SOURCE, ELEMENT>> extends GuiTexturedElement {

    protected final DATA_SOURCE dataSource;
    protected final boolean left;
    private final Supplier<ELEMENT> elementSupplier;

    protected GuiWindowCreatorTab(ResourceLocation resource, IGuiWrapper gui, DATA_SOURCE dataSource, int x, int y, int width, int height, boolean left,
          Supplier<ELEMENT> elementSupplier) {
        super(resource, gui, x, y, width, height);
        this.dataSource = dataSource;
        this.left = left;
        this.elementSupplier = elementSupplier;
    }

    protected abstract void colorTab(GuiGraphics guiGraphics);

    @Nullable
    protected abstract GuiWindow createWindow(SelectedWindowData windowData);

    protected abstract SelectedWindowData getNextWindowData();

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        GuiWindow window = createWindow(getNextWindowData());
        if (window != null) {
            active = false;
            ELEMENT tab = elementSupplier.get();
            window.setListenerTab(() -> {
                if (tab != null) {
                    tab.active = true;
                }
            });
            gui().addWindow(window);
        }
    }
}

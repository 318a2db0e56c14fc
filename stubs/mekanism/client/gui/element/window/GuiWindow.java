// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.window;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.common.inventory.container.SelectedWindowData;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** A window element; opening adds it to the gui, closing removes it. */
public class GuiWindow extends GuiTexturedElement {

    public static final ResourceLocation WINDOW = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/base.png");

    @Nullable
    protected final SelectedWindowData windowData;
    protected InteractionStrategy interactionStrategy = InteractionStrategy.CONTAINER;
    @Nullable
    private Runnable closeListener;

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, @Nullable SelectedWindowData windowData) {
        super(WINDOW, gui, x, y, width, height);
        this.windowData = windowData;
        this.isOverlay = true;
        this.active = true;
    }

    public GuiWindow(IGuiWrapper gui, int x, int y, int width, int height, SelectedWindowData.WindowType windowType) {
        this(gui, x, y, width, height, new SelectedWindowData(windowType));
    }

    @Nullable
    public SelectedWindowData getWindowData() {
        return windowData;
    }

    public InteractionStrategy getInteractionStrategy() {
        return interactionStrategy;
    }

    public void setListenerTab(Runnable closeListener) {
        this.closeListener = closeListener;
    }

    public void close() {
        children.clear();
        gui().removeWindow(this);
        if (closeListener != null) {
            closeListener.run();
        }
    }

    protected int getTitlePadEnd() {
        return 6;
    }

    public enum InteractionStrategy {
        NONE,
        CONTAINER,
        ALL
    }
}

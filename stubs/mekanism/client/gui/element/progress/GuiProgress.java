// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.progress;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import net.minecraft.resources.ResourceLocation;

public class GuiProgress extends GuiTexturedElement {

    private static final ResourceLocation PROGRESS = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/progress.png");

    private final IProgressInfoHandler handler;
    private final ProgressType type;

    public GuiProgress(IProgressInfoHandler handler, ProgressType type, IGuiWrapper gui, int x, int y) {
        super(PROGRESS, gui, x, y, type.getWidth(), type.getHeight());
        this.handler = handler;
        this.type = type;
    }

    public double getProgress() {
        return handler.getProgress();
    }

    public ProgressType getType() {
        return type;
    }

    @FunctionalInterface
    public interface IProgressInfoHandler {
        double getProgress();
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.bar;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public abstract class GuiBar<INFO extends GuiBar.IBarInfoHandler> extends GuiTexturedElement {

    private final INFO handler;

    protected GuiBar(ResourceLocation resource, IGuiWrapper gui, INFO handler, int x, int y, int width, int height) {
        super(resource, gui, x, y, width, height);
        this.handler = handler;
    }

    public INFO getHandler() {
        return handler;
    }

    public interface IBarInfoHandler {

        @Nullable
        default Component getTooltip() {
            return null;
        }

        double getLevel();
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element;

import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public class GuiElementHolder extends GuiScalableElement {

    public static final ResourceLocation HOLDER = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/element_holder.png");

    public GuiElementHolder(IGuiWrapper gui, int x, int y, int width, int height) {
        super(HOLDER, gui, x, y, width, height, 2, 2);
        active = false;
    }
}

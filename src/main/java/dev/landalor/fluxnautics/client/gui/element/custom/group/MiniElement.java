package dev.landalor.fluxnautics.client.gui.element.custom.group;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * One setting row inside a GuiGroupScreen. xPos and yPos are relative to the parent's top left
 * corner, in unscrolled content coordinates; the parent shifts the mouse y by its scroll offset
 * before handing it over.
 */
public abstract class MiniElement<V> {
    protected final GuiGroupScreen parent;
    protected final Supplier<V> getter;
    protected final Consumer<V> setter;
    protected final Component description;
    protected final int xPos;
    protected final int yPos;

    protected MiniElement(GuiGroupScreen parent, Supplier<V> getter, Consumer<V> setter, Component description, int xPos, int yPos) {
        this.parent = parent;
        this.getter = getter;
        this.setter = setter;
        this.description = description;
        this.xPos = xPos;
        this.yPos = yPos;
    }

    /**
     * Height in pixels; the parent stacks elements by it.
     */
    protected abstract int getNeededHeight();

    protected abstract void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY);

    protected abstract void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY);

    /**
     * Called for every click on the parent; each element checks whether it was hit.
     */
    protected abstract void click(double mouseX, double mouseY);

    /**
     * Whether the mouse is inside the box at (x, y) relative to this element, of the given size.
     * The right and bottom edges are outside.
     */
    protected boolean mouseOver(double mouseX, double mouseY, int x, int y, int width, int height) {
        double left = parent.getX() + xPos + x;
        double top = parent.getY() + yPos + y;
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }
}

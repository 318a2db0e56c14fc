// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.button;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class MekanismButton extends GuiElement {

    @Nullable
    protected final IClickable onLeftClick;
    @Nullable
    protected final IClickable onRightClick;
    private Component message;

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, @Nullable IClickable onLeftClick) {
        this(gui, x, y, width, height, text, onLeftClick, null);
    }

    public MekanismButton(IGuiWrapper gui, int x, int y, int width, int height, Component text, @Nullable IClickable onLeftClick, @Nullable IClickable onRightClick) {
        super(gui, x, y, width, height);
        this.message = text;
        this.onLeftClick = onLeftClick;
        this.onRightClick = onRightClick;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    @Override
    protected boolean isValidClickButton(int button) {
        return button == 0 || (button == 1 && onRightClick != null);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (active && visible && isValidClickButton(button) && isMouseOver(mouseX, mouseY)) {
            IClickable handler = button == 1 ? onRightClick : onLeftClick;
            onClick(mouseX, mouseY, button);
            if (handler != null) {
                handler.onClick(this, (int) mouseX, (int) mouseY);
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    protected int getButtonX() {
        return relativeX;
    }

    protected int getButtonY() {
        return relativeY;
    }

    protected int getButtonWidth() {
        return width;
    }

    protected int getButtonHeight() {
        return height;
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.text;

import mekanism.api.functions.CharPredicate;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** Text field keeping its text, input filter and enter handler; no real edit box behind it. */
public class GuiTextField extends GuiElement {

    private String text = "";
    private int maxLength = 32;
    @Nullable
    private CharPredicate inputValidator;
    @Nullable
    private Runnable enterHandler;

    public GuiTextField(IGuiWrapper gui, int x, int y, int width, int height) {
        super(gui, x, y, width, height);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setText(text);
    }

    public void setInputValidator(CharPredicate inputValidator) {
        this.inputValidator = inputValidator;
    }

    public void setEnterHandler(Runnable enterHandler) {
        this.enterHandler = enterHandler;
    }

    /** Confirming the field (enter key) runs the given action. */
    public GuiTextField configureDigitalBorderInput(Runnable onConfirm) {
        setEnterHandler(onConfirm);
        return this;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char c, int keyCode) {
        if (!isFocused() || !visible) {
            return false;
        }
        if (inputValidator != null && !inputValidator.test(c)) {
            return false;
        }
        if (text.length() < maxLength) {
            // Typed characters are always added at the end of the text here, unlike Mekanism's
            // field, which wraps a vanilla edit box that inserts at the cursor.
            text = text + c;
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !visible) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (enterHandler != null) {
                enterHandler.run();
            }
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!text.isEmpty()) {
                // Backspace always removes the last character here, while the vanilla edit box
                // deletes the character before the cursor.
                text = text.substring(0, text.length() - 1);
            }
            return true;
        }
        return false;
    }
}

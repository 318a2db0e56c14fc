// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element;

import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;

public class GuiScreenSwitch extends GuiInnerScreen {

    private final BooleanSupplier stateSupplier;
    private final IClickable onPress;
    private final Component buttonText;

    public GuiScreenSwitch(IGuiWrapper gui, int x, int y, int width, Component buttonText, BooleanSupplier stateSupplier, IClickable onPress) {
        super(gui, x, y, width, 10);
        this.stateSupplier = stateSupplier;
        this.onPress = onPress;
        this.buttonText = buttonText;
        active = true;
    }

    public Component getButtonText() {
        return buttonText;
    }

    public boolean getState() {
        return stateSupplier.getAsBoolean();
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        onPress.onClick(this, (int) mouseX, (int) mouseY);
    }
}

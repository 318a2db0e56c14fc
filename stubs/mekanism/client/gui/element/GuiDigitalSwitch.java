// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element;

import java.util.function.BooleanSupplier;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.resources.ResourceLocation;

public class GuiDigitalSwitch extends GuiTexturedElement {

    private final BooleanSupplier stateSupplier;
    private final ClickHandler onPress;
    private final SwitchType type;

    public GuiDigitalSwitch(IGuiWrapper gui, int x, int y, ResourceLocation icon, BooleanSupplier stateSupplier, ClickHandler onPress, SwitchType type) {
        super(icon, gui, x, y, type.width, type.height);
        this.stateSupplier = stateSupplier;
        this.onPress = onPress;
        this.type = type;
    }

    public boolean getState() {
        return stateSupplier.getAsBoolean();
    }

    public SwitchType getType() {
        return type;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        onPress.onClick(this, (int) mouseX, (int) mouseY);
    }

    @FunctionalInterface
    public interface ClickHandler {
        void onClick(GuiElement element, int mouseX, int mouseY);
    }

    public enum SwitchType {
        LOWER_ICON(15, 28),
        LEFT_ICON(28, 15);

        private final int width;
        private final int height;

        SwitchType(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

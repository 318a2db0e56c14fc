// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.button;

import java.util.function.Supplier;
import mekanism.api.text.EnumColor;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class BasicColorButton extends MekanismButton {

    private final Supplier<EnumColor> colorSupplier;

    public BasicColorButton(IGuiWrapper gui, int x, int y, int size, Supplier<EnumColor> colorSupplier, @Nullable IClickable onLeftClick, @Nullable IClickable onRightClick) {
        super(gui, x, y, size, size, Component.empty(), onLeftClick, onRightClick);
        this.colorSupplier = colorSupplier;
    }

    public EnumColor getColor() {
        return colorSupplier.get();
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element;

import java.util.function.Consumer;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.common.lib.Color;

public class GuiColorPickerSlot extends GuiElement {

    private final boolean handlesAlpha;
    private final Supplier<Color> supplier;
    private final Consumer<Color> consumer;

    public GuiColorPickerSlot(IGuiWrapper gui, int x, int y, boolean handlesAlpha, Supplier<Color> supplier, Consumer<Color> consumer) {
        super(gui, x, y, 18, 18);
        this.handlesAlpha = handlesAlpha;
        this.supplier = supplier;
        this.consumer = consumer;
    }

    public boolean handlesAlpha() {
        return handlesAlpha;
    }

    public Color getColor() {
        return supplier.get();
    }

    /** What the colour picker window calls when a colour is chosen. */
    public void setColor(Color color) {
        consumer.accept(color);
    }
}

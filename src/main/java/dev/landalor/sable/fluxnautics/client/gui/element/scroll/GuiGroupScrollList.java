/*
 * Text scroll list that reports every setSelected call to a callback after the superclass has
 * recorded the selection, so the callback sees the list already updated.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.scroll;

import java.util.function.Consumer;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.scroll.GuiTextScrollList;

public class GuiGroupScrollList extends GuiTextScrollList {

    private final Consumer<Integer> selectedCb;

    public GuiGroupScrollList(IGuiWrapper gui, int x, int y, int width, int height, Consumer<Integer> selectedCb) {
        super(gui, x, y, width, height);

        this.selectedCb = selectedCb;
    }

    @Override
    public void setSelected(int index) {
        super.setSelected(index);
        selectedCb.accept(index);
    }
}

/*
 * Extends the Mekanism text scroll list so that each selection change is forwarded to a callback
 * supplied by the owning screen.
 */
package dev.landalor.fluxnautics.client.gui.element.scroll;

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
    // The parent updates its own selection state first, so the callback sees the list already
    // pointing at the new index.
    super.setSelected(index);
    selectedCb.accept(index);
  }
}

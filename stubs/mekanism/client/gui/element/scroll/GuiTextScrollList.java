// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element.scroll;

import java.util.ArrayList;
import java.util.List;
import mekanism.client.gui.IGuiWrapper;

public class GuiTextScrollList extends GuiScrollList {

    private final List<String> textEntries = new ArrayList<>();
    private int selected = -1;

    public GuiTextScrollList(IGuiWrapper gui, int x, int y, int width, int height) {
        super(gui, x, y, width, height, 10);
    }

    public void setText(List<String> text) {
        textEntries.clear();
        textEntries.addAll(text);
        if (selected >= textEntries.size()) {
            clearSelection();
        }
    }

    public List<String> getText() {
        return textEntries;
    }

    public int getSelection() {
        return selected;
    }

    @Override
    public boolean hasSelection() {
        return selected != -1;
    }

    @Override
    public void setSelected(int index) {
        if (index >= -1 && index < textEntries.size()) {
            selected = index;
        }
    }

    @Override
    public void clearSelection() {
        selected = -1;
    }

    @Override
    protected int getMaxElements() {
        return textEntries.size();
    }

    /** Selects the row under the mouse. */
    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        int row = (int) ((mouseY - getY() - 1) / elementHeight) + getCurrentSelection();
        if (row >= 0 && row < textEntries.size()) {
            setSelected(row);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        return (isMouseOver(mouseX, mouseY) && adjustScroll(deltaY)) || super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }
}

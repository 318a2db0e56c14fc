package dev.landalor.fluxnautics.client.gui.element.custom.group;

import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A description with a 10x10 check box at the right end of the row. Clicking the box flips the
 * value.
 */
class BooleanToggle extends MiniElement<Boolean> {
    private static final int BOX_SIZE = 10;
    private final int boxX;

    BooleanToggle(GuiGroupScreen parent, Supplier<Boolean> getter, Consumer<Boolean> setter, Component description, int xPos, int yPos) {
        super(parent, getter, setter, description, xPos, yPos);
        // The box sits against the right edge of the usable width, 2 px in.
        this.boxX = parent.getScreenWidth() - xPos - BOX_SIZE - 2;
    }

    @Override
    protected int getNeededHeight() {
        return 12;
    }

    @Override
    protected void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = parent.getX() + xPos + boxX;
        int top = parent.getY() + yPos + 1;
        guiGraphics.fill(left, top, left + BOX_SIZE, top + BOX_SIZE, 0xFF000000);
        // Filled green when on, dark grey when off.
        int inner = Boolean.TRUE.equals(getter.get()) ? 0xFF3CFE9A : 0xFF3F3F3F;
        guiGraphics.fill(left + 1, top + 1, left + BOX_SIZE - 1, top + BOX_SIZE - 1, inner);
    }

    @Override
    protected void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        parent.drawScaledScrollingString(guiGraphics, description, xPos, yPos + 2, IFancyFontRenderer.TextAlignment.LEFT,
                parent.screenTextColor(), boxX - 2, 0, false, 0.8f);
    }

    @Override
    protected void click(double mouseX, double mouseY) {
        if (mouseOver(mouseX, mouseY, boxX, 1, BOX_SIZE, BOX_SIZE)) {
            setter.accept(!Boolean.TRUE.equals(getter.get()));
        }
    }
}

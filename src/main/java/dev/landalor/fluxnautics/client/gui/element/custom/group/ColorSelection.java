/*
 * Draws a scaled description with a row of eight fixed colour swatches below it, and writes the
 * clicked swatch's colour through the setter. Drawing and hit-testing use the same layout
 * constants, so each swatch's drawn box is also its clickable box. The current value is compared
 * with its alpha byte masked off, so an ARGB value still outlines the matching swatch.
 */
package dev.landalor.fluxnautics.client.gui.element.custom.group;

import dev.landalor.fluxnautics.util.SFColors;

import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A description above a row of colour swatches. Clicking a swatch sets that colour (RGB, no alpha);
 * the swatch matching the current value is outlined.
 */
class ColorSelection extends MiniElement<Integer> {
    /**
     * RGB values without alpha. Eight swatches at a 12 px step end 7 * 12 + 10 = 94 px from xPos;
     * the row does not wrap to fit the screen width.
     */
    private static final int[] PALETTE = {
            SFColors.MEDIA_OURPLE, 0xFF4040, 0xFF9A30, 0xFFE040, 0x50E050, 0x40E0E0, 0x4070FF, 0xFFFFFF
    };
    private static final int SWATCH_SIZE = 10;
    /**
     * A 12 px step with 10 px swatches leaves a 2 px gap between them.
     */
    private static final int SWATCH_STEP = 12;
    private static final int SWATCH_Y = 11;

    ColorSelection(GuiGroupScreen parent, Supplier<Integer> getter, Consumer<Integer> setter, Component description, int xPos, int yPos) {
        super(parent, getter, setter, description, xPos, yPos);
    }

    @Override
    protected int getNeededHeight() {
        // 11 + 10 + 1 = 22 px: the description line, the swatches and 1 px below them.
        return SWATCH_Y + SWATCH_SIZE + 1;
    }

    @Override
    protected void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // With a null value no swatch gets the white frame.
        Integer current = getter.get();
        for (int i = 0; i < PALETTE.length; i++) {
            int left = parent.getX() + xPos + i * SWATCH_STEP;
            int top = parent.getY() + yPos + SWATCH_Y;
            // The selected swatch gets a white frame, the others a black one.
            int frame = current != null && (current & 0xFFFFFF) == PALETTE[i] ? 0xFFFFFFFF : 0xFF000000;
            guiGraphics.fill(left, top, left + SWATCH_SIZE, top + SWATCH_SIZE, frame);
            // The palette has no alpha, so it is OR-ed in to make the fill opaque, e.g. 0xFF4040
            // becomes 0xFFFF4040.
            guiGraphics.fill(left + 1, top + 1, left + SWATCH_SIZE - 1, top + SWATCH_SIZE - 1, 0xFF000000 | PALETTE[i]);
        }
    }

    @Override
    protected void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        parent.drawScaledScrollingString(guiGraphics, description, xPos, yPos, IFancyFontRenderer.TextAlignment.LEFT,
                parent.screenTextColor(), parent.getScreenWidth() - xPos - 2, 0, false, 0.8f);
    }

    @Override
    protected void click(double mouseX, double mouseY) {
        for (int i = 0; i < PALETTE.length; i++) {
            if (mouseOver(mouseX, mouseY, i * SWATCH_STEP, SWATCH_Y, SWATCH_SIZE, SWATCH_SIZE)) {
                // Stores plain RGB with no alpha; the boxes do not overlap, so at most one swatch
                // matches.
                setter.accept(PALETTE[i]);
                return;
            }
        }
    }
}

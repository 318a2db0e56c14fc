package dev.landalor.fluxnautics.client.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class UIRenderHelper {

    /**
     * Draws a vanilla-style tooltip box: lines wider than maxTextWidth are word-wrapped, the box
     * sits 12 px right of the anchor (flipped left when it would leave the screen) and is kept
     * inside the screen. The first line is the title and gets 2 px of extra space below it. The
     * border fades from borderColorStart at the top to borderColorEnd at the bottom. The stack is
     * the subject of the tooltip and is not drawn.
     */
    public static void drawHoveringText(ItemStack stack, GuiGraphics graphics, List<Component> textLines, int mouseX, int mouseY,
                                        int screenWidth, int screenHeight, int maxTextWidth, int backgroundColor,
                                        int borderColorStart, int borderColorEnd, Font font) {
        if (textLines.isEmpty()) return;

        List<Component> lines = new ArrayList<>();
        for (Component line : textLines) {
            wrap(line, maxTextWidth, font, lines);
        }

        int tooltipWidth = 0;
        for (Component line : lines) {
            tooltipWidth = Math.max(tooltipWidth, font.width(line));
        }
        int tooltipHeight = 8;
        if (lines.size() > 1) {
            tooltipHeight += 2 + (lines.size() - 1) * 10;
        }

        int x = mouseX + 12;
        if (x + tooltipWidth + 4 > screenWidth) {
            x = mouseX - 16 - tooltipWidth;
        }
        x = Math.max(4, x);
        int y = mouseY - 12;
        if (y + tooltipHeight + 6 > screenHeight) {
            y = screenHeight - tooltipHeight - 6;
        }
        y = Math.max(4, y);

        graphics.pose().pushPose();
        // Above items and other GUI content.
        graphics.pose().translate(0, 0, 400);

        // Background with rounded corners: one wide, one tall and the top and bottom caps.
        graphics.fill(x - 3, y - 4, x + tooltipWidth + 3, y - 3, backgroundColor);
        graphics.fill(x - 3, y + tooltipHeight + 3, x + tooltipWidth + 3, y + tooltipHeight + 4, backgroundColor);
        graphics.fill(x - 3, y - 3, x + tooltipWidth + 3, y + tooltipHeight + 3, backgroundColor);
        graphics.fill(x - 4, y - 3, x - 3, y + tooltipHeight + 3, backgroundColor);
        graphics.fill(x + tooltipWidth + 3, y - 3, x + tooltipWidth + 4, y + tooltipHeight + 3, backgroundColor);

        // Border: the sides are drawn in horizontal strips so the colour blends from top to bottom.
        int top = y - 3 + 1;
        int bottom = y + tooltipHeight + 3 - 1;
        for (int row = top; row < bottom; row++) {
            float t = bottom - top <= 1 ? 0 : (float) (row - top) / (bottom - top - 1);
            int color = lerpColor(borderColorStart, borderColorEnd, t);
            graphics.fill(x - 3, row, x - 2, row + 1, color);
            graphics.fill(x + tooltipWidth + 2, row, x + tooltipWidth + 3, row + 1, color);
        }
        graphics.fill(x - 3, y - 3, x + tooltipWidth + 3, y - 2, borderColorStart);
        graphics.fill(x - 3, y + tooltipHeight + 2, x + tooltipWidth + 3, y + tooltipHeight + 3, borderColorEnd);

        int lineY = y;
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), x, lineY, 0xFFFFFFFF, true);
            if (i == 0) {
                lineY += 2;
            }
            lineY += 10;
        }
        graphics.pose().popPose();
    }

    /**
     * Splits a line at spaces so every piece fits maxWidth; a single word wider than that stays
     * whole. Pieces keep the line's style. A maxWidth of 0 or less disables wrapping.
     */
    private static void wrap(Component line, int maxWidth, Font font, List<Component> out) {
        if (maxWidth <= 0 || font.width(line) <= maxWidth) {
            out.add(line);
            return;
        }
        StringBuilder current = new StringBuilder();
        for (String word : line.getString().split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (!current.isEmpty() && font.width(candidate) > maxWidth) {
                out.add(Component.literal(current.toString()).setStyle(line.getStyle()));
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (!current.isEmpty()) {
            out.add(Component.literal(current.toString()).setStyle(line.getStyle()));
        }
    }

    private static int lerpColor(int from, int to, float t) {
        int a = (int) ((from >>> 24) + ((to >>> 24) - (from >>> 24)) * t);
        int r = (int) ((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * t);
        int g = (int) ((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }
}

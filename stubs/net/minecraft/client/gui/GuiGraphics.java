// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Drawing calls are no-ops; the pose stack, screen size and scissor stack are kept.
public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final Deque<ScreenRectangle> scissorStack = new ArrayDeque<>();
    private final java.util.List<String> drawnText = new java.util.ArrayList<>();

    /**
     * The size is taken as given here, while Minecraft derives it from the window's scaled size.
     */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        ScreenRectangle rect = new ScreenRectangle(minX, minY, maxX - minX, maxY - minY);
        ScreenRectangle current = scissorStack.peekLast();
        if (current != null) {
            ScreenRectangle clipped = current.intersection(rect);
            // A scissor area wholly outside the current one becomes a zero-size rectangle at its
            // own corner here, while Minecraft pushes the empty rectangle at the origin; both
            // contain no point.
            rect = clipped == null ? new ScreenRectangle(minX, minY, 0, 0) : clipped;
        }
        scissorStack.addLast(rect);
    }

    public void disableScissor() {
        if (scissorStack.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissorStack.removeLast();
    }

    public boolean containsPointInScissor(int x, int y) {
        ScreenRectangle current = scissorStack.peekLast();
        return current == null || current.containsPoint(x, y);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text.getString());
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    // The text of every drawString call, in order (nothing is rasterised).
    public java.util.List<String> getDrawnText() {
        return drawnText;
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }
}

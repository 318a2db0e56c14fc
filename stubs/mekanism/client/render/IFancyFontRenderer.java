// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Text drawing helpers; drawing itself is a no-op in the stand-in. */
public interface IFancyFontRenderer {

    int DEFAULT_TITLE_COLOR = 0x404040;
    int DEFAULT_SCREEN_TEXT_COLOR = 0x3CFE9A;

    Font font();

    default int titleTextColor() {
        return DEFAULT_TITLE_COLOR;
    }

    default int screenTextColor() {
        return DEFAULT_SCREEN_TEXT_COLOR;
    }

    default void drawTitleText(GuiGraphics guiGraphics, Component text, float y) {
    }

    default void drawScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width, int padding, boolean shadow) {
    }

    default void drawScaledScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width, int padding, boolean shadow,
          float scale) {
    }

    default void drawScaledScrollingString(GuiGraphics guiGraphics, Component text, int x, int y, TextAlignment alignment, int color, int width, int height, int padding,
          boolean shadow, float scale, long msVisible) {
    }

    enum TextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }
}

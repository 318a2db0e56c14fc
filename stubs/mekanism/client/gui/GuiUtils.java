// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class GuiUtils {

    private GuiUtils() {
    }

    public static void fill(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        if (width > 0 && height > 0) {
            guiGraphics.fill(x, y, x + width, y + height, color);
        }
    }

    public static void drawOutline(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        fill(guiGraphics, x, y, width, 1, color);
        fill(guiGraphics, x, y + height - 1, width, 1, color);
        if (height > 2) {
            fill(guiGraphics, x, y + 1, 1, height - 2, color);
            fill(guiGraphics, x + width - 1, y + 1, 1, height - 2, color);
        }
    }

    /** Item rendering: a no-op in the stand-in. */
    public static void renderItem(GuiGraphics guiGraphics, ItemStack stack, int x, int y, float scale, Font font, @Nullable String text, boolean overlay) {
    }
}

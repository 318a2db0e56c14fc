/*
 * Builds and draws a tooltip for a Mekanism tile entity, placed just right of the screen's
 * horizontal centre and centred vertically. renderSelected starts the list with the block's
 * registered name, lets a tile that implements IHoverTooltip append lines, sizes the box and hands
 * drawing to UIRenderHelper with this class's fixed colours. guiFrame eases one shared
 * transparency value toward a target on each call.
 */
package dev.landalor.sable.fluxnautics.api.content.tooltip;

import dev.landalor.sable.fluxnautics.client.util.UIRenderHelper;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.lib.Color;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class TooltipManager {
    private static final int padding = 4;
    private static float tooltipTransparency = 0;
    final static Color
            colorBackground = Color.argb(0xaa000000),
            colorBorderTop = Color.argb(0xff514151),
            colorBorderBot = Color.argb(0xff664499);

    public static void renderSelected(GuiGraphics graphics, TileEntityMekanism tile) {
        Font font = Minecraft.getInstance().font;
        graphics.pose();
        List<Component> list = new ArrayList<>();
        list.add(Component.literal(tile.getBlockHolder().getRegisteredName()));
        if (tile instanceof IHoverTooltip)
            ((IHoverTooltip) tile).addLines(list);

        int maxwidth = padding * 2;
        // One gap is counted per line after the first, but a single line still counts one: with a
        // 9-pixel line height, three lines give 4 + 2 * 13 = 30 and one line gives 4 + 13 = 17.
        int height = padding + ((list.size() == 1) ? 1 : list.size() - 1) * (font.lineHeight + padding);

        for (Component s : list) {
            int strWidth = font.width(s) + padding * 2;
            if (strWidth > maxwidth) maxwidth = strWidth;
        }

        float x = graphics.guiWidth() / 2.0f + 10.0f;
        // Subtracting half the height centres the box vertically, while x sits 10 pixels right of
        // centre.
        float y = graphics.guiHeight() / 2.0f - height / 2.0f;
        // Render the custom tooltip
        UIRenderHelper.drawHoveringText(new ItemStack(tile.getBlockHolder().value()), graphics, list, (int) x, (int) y,
            graphics.guiWidth(), graphics.guiHeight(),
            ((int) x / 3) * 2,
            colorBackground.argb(),
            colorBorderTop.argb(),
            colorBorderBot.argb(), font);
    }

    public static void guiFrame(boolean isInFocus) {
        // Each call closes one fifth (8/40) of the remaining gap, so from 0 toward 0.75 it reads
        // 0.15, then 0.27, nearing the target without reaching it.
        if (isInFocus) {
            // Ease the transparency toward 0.75
            tooltipTransparency = org.joml.Math.lerp(tooltipTransparency, 0.75f, 8 / 40.0f);
        } else {
            // Ease the transparency toward 0
            tooltipTransparency = org.joml.Math.lerp(tooltipTransparency, 0f, 8 / 40.0f);
        }
    }
}

/*
 * Draws a tile's tooltip just right of the screen center, starting with the block's registered
 * name and then any lines the tile adds, centered vertically by line count. guiFrame separately
 * eases a static transparency value toward a target on each call.
 */
package dev.landalor.fluxnautics.api.content.tooltip;

import dev.landalor.fluxnautics.client.util.UIRenderHelper;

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
    private static float tooltipTransparency = 0.0F;

    //TOOLTIP CONFIG
    static final Color colorBackground = Color.argb(0xAA000000);
    static final Color colorBorderTop = Color.argb(0xFF514151);
    static final Color colorBorderBot = Color.argb(0xFF664499);

    public static void renderSelected(GuiGraphics graphics, TileEntityMekanism tile) {
        Font font = Minecraft.getInstance().font;

        graphics.pose();
        List<Component> list = new ArrayList<>();

        list.add(Component.literal(tile.getBlockHolder().getRegisteredName()));

        if (tile instanceof IHoverTooltip) {
            ((IHoverTooltip) tile).addLines(list);
        }

        int width = 8;
        // One line counts as one row, otherwise one row fewer than the lines; e.g. line height 9
        // and three lines give (9+4)*2+4 = 30.
        int height = (font.lineHeight + 4) * (list.size() == 1 ? 1 : list.size() - 1) + padding;

        for (Component component : list) {
            int lineWidth = font.width(component) + 8;
            if (lineWidth > width) {
                width = lineWidth;
            }
        }

        int x = (int) (graphics.guiWidth() / 2.0f + 10);
        int y = (int) (graphics.guiHeight() / 2.0f - (float) height / 2);

        // Wrap width is x/3*2 with integer division first, so x = 170 gives 56*2 = 112.
        UIRenderHelper.drawHoveringText(new ItemStack(tile.getBlockHolder().value()), graphics, list, x, y, graphics.guiWidth(), graphics.guiHeight(), x / 3 * 2, colorBackground.argb(), colorBorderTop.argb(), colorBorderBot.argb(), font);
    }

    public static void guiFrame(boolean mouseOver) {
        if (mouseOver) {
            // Each call closes 20% of the gap, so from 0 it goes 0.15 then 0.27.
            tooltipTransparency = org.joml.Math.lerp(tooltipTransparency, 0.75f, 0.2f);
        } else {
            tooltipTransparency = org.joml.Math.lerp(tooltipTransparency, 0f, 0.2f);
        }
    }
}

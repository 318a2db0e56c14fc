/*
 * Wraps one GUI texture with its pixel size and draws the whole image at a given screen position.
 * Shared instances come from the private constructor, which turns a short name into the mod's
 * textures/gui/<name>.png, while the public constructor takes any location. The tinted render sets
 * the colour, draws, then sets white again so later draws are untinted.
 */
package dev.landalor.fluxnautics.client.gui.element;

import dev.landalor.fluxnautics.Fluxnautics;

import mekanism.client.render.MekanismRenderer;
import mekanism.common.lib.Color;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * A whole texture under textures/gui, drawn at its own size.
 */
public class GuiTextureElement {
    /**
     * Opaque white, used to put the tint back after a tinted draw.
     */
    private static final Color WHITE = Color.argb(0xFFFFFFFF);

    /**
     * 32x8, drawn centred on the lever's position.
     */
    public static final GuiTextureElement LEVER_HANDLE = new GuiTextureElement("lever/handle", 32, 8);
    // 16x16 icons
    public static final GuiTextureElement BLUEPRINT_ICON_GEAR = new GuiTextureElement("blueprint/icon_gear", 16, 16);
    public static final GuiTextureElement BLUEPRINT_ICON_CONFIG = new GuiTextureElement("blueprint/icon_config", 16, 16);
    public static final GuiTextureElement BLUEPRINT_ICON_BOUNDING_BOX = new GuiTextureElement("blueprint/icon_bounding_box", 16, 16);
    public static final GuiTextureElement BLUEPRINT_ICON_COM_TOGGLE = new GuiTextureElement("blueprint/icon_com_toggle", 16, 16);
    public static final GuiTextureElement BLUEPRINT_ICON_FORCES_SEPARATED = new GuiTextureElement("blueprint/icon_forces_separated", 16, 16);
    public static final GuiTextureElement BLUEPRINT_ICON_FORCES_MERGED = new GuiTextureElement("blueprint/icon_forces_merged", 16, 16);
    /**
     * Left-side tab behind a 16x16 icon, with a 5 px margin around it: 26x26.
     */
    public static final GuiTextureElement BLUEPRINT_ICON_TAB_LEFT_BG = new GuiTextureElement("blueprint/icon_tab_left_bg", 26, 26);

    public final ResourceLocation texture;
    public final int width;
    public final int height;

    public GuiTextureElement(ResourceLocation texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    private GuiTextureElement(String name, int width, int height) {
        // For example "blueprint/icon_gear" becomes textures/gui/blueprint/icon_gear.png in the
        // mod's namespace.
        this(Fluxnautics.id("textures/gui/" + name + ".png"), width, height);
    }

    public void render(GuiGraphics guiGraphics, int x, int y) {
        // The texture size passed equals the drawn size, so the UV span is width/width = 1 and the
        // entire image fills the width x height box; the sizes must match the file for one texel
        // per pixel.
        guiGraphics.blit(texture, x, y, 0, 0, width, height, width, height);
    }

    /**
     * Draws tinted with the colour, then resets the tint to white.
     */
    public void render(GuiGraphics guiGraphics, int x, int y, Color color) {
        MekanismRenderer.color(guiGraphics, color);
        render(guiGraphics, x, y);
        // The tint stays set for every later draw, so without this reset the following elements
        // would come out coloured too.
        MekanismRenderer.color(guiGraphics, WHITE);
    }
}

/*
 * Draws a button from texture elements, choosing the on or off texture from a boolean supplier on
 * every frame. When on, the image is tinted with the optional active color, and an optional tab
 * background is drawn behind it. The button size is taken from the off texture.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.button;

import dev.landalor.sable.fluxnautics.client.gui.element.GuiTextureElement;

import java.util.function.BooleanSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.common.lib.Color;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.CommonComponents;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiTextureToggleButton extends MekanismButton {
    private final BooleanSupplier isOn;
    private final @NonNull GuiTextureElement textureOff;
    private final GuiTextureElement textureOn;
    /**
     * Stays null unless set, in which case the on state draws with a white tint.
     */
    private Color activeColor;
    private boolean renderTab;

    /**
     * Create a toggle button with toggle off and on textures.
     */
    public GuiTextureToggleButton(IGuiWrapper gui, int x, int y, BooleanSupplier toggled, @NotNull GuiElement.IClickable onPress, @NotNull GuiTextureElement textureOff, @Nullable GuiTextureElement textureOn) {
        // Width and height come from the off texture, so it must be given.
        super(gui, x, y, textureOff.width, textureOff.height, CommonComponents.EMPTY, onPress);
        this.isOn = toggled;
        this.textureOff = textureOff;
        this.textureOn = textureOn;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public GuiTextureToggleButton activeColor(Color color) {
        this.activeColor = color;
        return this;
    }

    public GuiTextureToggleButton renderTab(boolean on) {
        this.renderTab = on;
        return this;
    }

    public boolean resetColorBeforeRender() {
        return false;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        // The tab is drawn first, 5 pixels up and left of the button, so it sits behind the icon.
        if(renderTab) GuiTextureElement.BLUEPRINT_ICON_TAB_LEFT_BG.render(guiGraphics, getButtonX() - 5, getButtonY() - 5);
        // Color -1 has every bit set, giving opaque white, which leaves the texture untinted.
        Color c = Color.argb(-1);
        if(isOn.getAsBoolean()) {
            if(activeColor != null) c = activeColor;
            // Without an on texture, the on state falls through to the off texture in the active
            // color, so a single-texture button shows its state by tint alone.
            if(textureOn!= null) {
                textureOn.render(guiGraphics, getButtonX(), getButtonY(), c);
                return;
            }
        }
        textureOff.render(guiGraphics, getButtonX(), getButtonY(), c);
    }
}

package dev.landalor.fluxnautics.client.gui.element.button;

import dev.landalor.fluxnautics.client.gui.element.GuiTextureElement;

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

/**
 * Simple icon-toggle button: shows the "off" icon normally and the "on" icon when {@link #isOn}
 * is true, optionally over a tab background.
 */
public class GuiTextureToggleButton extends MekanismButton {

    private final BooleanSupplier isOn;
    private final @NonNull GuiTextureElement textureOff;
    private final GuiTextureElement textureOn;
    private Color activeColor;
    /**
     * When set, a tab background is drawn first and the icon on top of it.
     */
    private boolean renderTab;

    /**
     * @param toggled      when true, renders {@code textureOn} (tinted with the active color, if set); else renders {@code textureOff}
     * @param textureOff   the "off" icon texture; also sets the button size
     * @param textureOn    the "on" icon texture, or null to always show {@code textureOff}
     */
    public GuiTextureToggleButton(IGuiWrapper gui, int x, int y, BooleanSupplier toggled, @NotNull GuiElement.IClickable onPress,
                                  @NotNull GuiTextureElement textureOff, @Nullable GuiTextureElement textureOn) {
        super(gui, x, y, textureOff.width, textureOff.height, CommonComponents.EMPTY, onPress);
        this.isOn = toggled;
        this.textureOff = textureOff;
        this.textureOn = textureOn;
    }

    public GuiTextureToggleButton activeColor(Color color) {
        this.activeColor = color;
        return this;
    }

    public GuiTextureToggleButton renderTab(boolean on) {
        this.renderTab = on;
        return this;
    }

    @Override
    public boolean resetColorBeforeRender() {
        return false;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        if (renderTab) {
            GuiTextureElement.BLUEPRINT_ICON_TAB_LEFT_BG.render(guiGraphics, getButtonX() - 5, getButtonY() - 5);
        }
        // White is the default tint, used whenever the button is off or no active color is set.
        Color c = Color.argb(0xFFFFFFFF);
        if (isOn.getAsBoolean()) {
            // With no "on" texture, the "off" icon is still drawn, but in the active color while
            // on.
            if (activeColor != null) c = activeColor;
            if (textureOn != null) {
                // Drawn at the same spot; the button size always comes from textureOff.
                textureOn.render(guiGraphics, getButtonX(), getButtonY(), c);
                return;
            }
        }
        textureOff.render(guiGraphics, getButtonX(), getButtonY(), c);
    }
}

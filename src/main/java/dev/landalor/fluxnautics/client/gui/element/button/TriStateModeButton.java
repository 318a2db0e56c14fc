/*
 * A radio-style button that stands for one enum value. Several instances can share one supplier,
 * and the one whose value matches the supplier's current mode draws as selected. Drawing, the
 * click sound and isActive all read the supplier again each time, so the buttons follow the mode
 * without being told.
 */
package dev.landalor.fluxnautics.client.gui.element.button;

import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.registries.MekanismSounds;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class TriStateModeButton<ENUM extends Enum<ENUM>> extends MekanismButton {

    /**
     * A 16x16 sheet of 8x8 cells: the lower row holds the selected look, and the upper row holds
     * the plain and hovered looks.
     */
    public static final ResourceLocation RADIO =
            MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "radio_button.png");
    public static final int RADIO_SIZE = 8;

    private final Supplier<ENUM> currentModeSupplier;
    private final ENUM buttonMode;
    private final Tooltip tooltip;

    public TriStateModeButton(IGuiWrapper gui, int x, int y, Supplier<ENUM> currentModeSupplier, ENUM buttonMode, @NotNull GuiElement.IClickable onPress,
                              Component tooltip) {
        super(gui, x, y, RADIO_SIZE, RADIO_SIZE, CommonComponents.EMPTY, onPress);
        this.currentModeSupplier = currentModeSupplier;
        this.buttonMode = buttonMode;
        this.tooltip = TooltipUtils.create(tooltip);
        // Chosen when the sound plays: BEEP_OFF if this mode is already current, otherwise
        // BEEP_ON.
        this.clickSound = () -> isActive() ? MekanismSounds.BEEP_OFF.get() : MekanismSounds.BEEP_ON.get();
        this.clickVolume = 1;
    }

    public boolean isActive() {
        return currentModeSupplier.get() == buttonMode;
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        if (isActive()) {
            guiGraphics.blit(RADIO, getButtonX(), getButtonY(), 0, RADIO_SIZE, getButtonWidth(), getButtonHeight(), 16, 16);
        } else {
            // Hovered or focused picks the right-hand cell of the upper row.
            int uOffset = checkWindows(mouseX, mouseY, isHoveredOrFocused()) ? RADIO_SIZE : 0;
            guiGraphics.blit(RADIO, getButtonX(), getButtonY(), uOffset, 0, getButtonWidth(), getButtonHeight(), 16, 16);
        }
    }

    /**
     * The mouse position is unused; the tooltip is built once, in the constructor.
     */
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(tooltip);
    }
}

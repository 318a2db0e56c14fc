/*
 * Vertical lever that edits a value in the range -1 to 1, reading it through a getter and writing
 * it through a setter, with the top of the element at -1 and the bottom at 1. While no drag is in
 * progress, every render reloads the value from the getter so outside changes show up; during a
 * drag the locally set value is kept. Clicking or dragging snaps to steps of 0.025, the wheel
 * moves by 0.05 and arrow keys by 0.01, with every path clamping to the range. The track is drawn
 * as a gray gradient from the center to the lever handle, and the tooltip shows the value as a
 * percentage.
 */
package dev.landalor.fluxnautics.client.gui.element;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiScalableElement;
import mekanism.client.gui.tooltip.TooltipUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

public class GuiLeverWidget extends GuiScalableElement {
    
    private final DoubleSupplier getter;
    private final DoubleConsumer setter;
    private double value;

    public GuiLeverWidget(IGuiWrapper gui, int x, int y, int width, int height, 
            DoubleSupplier getter, DoubleConsumer setter) {
        // The trailing 32, 32 give the texture size of the shared inner-screen sprite.
        super(GuiInnerScreen.SCREEN, gui, x, y, width, height, 32, 32);
        this.active = true;
        this.getter = getter;
        this.setter = setter;
        setValue(getter.getAsDouble());
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
        // The tooltip is rebuilt on every call, which includes each non-drag frame; a value of 0.5
        // reads "Motor Speed: 50.00%".
        setTooltip(TooltipUtils.create(Component.literal("Motor Speed: %.2f%%".formatted(value*100))));
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        // Skipping the reload during a drag keeps the getter from pulling the lever back to an
        // older value under the cursor.
        if (!isDragging()) {
            setValue(getter.getAsDouble());
        }
        double val = getValue();

        // Draw the vertical slit (magnet line)
        int slitX = relativeX + width / 2 - 4;
        int slitY = relativeY;
        int slitHeight = height;

        // Draw slit background
        guiGraphics.fill(slitX - 2, slitY + 2, slitX + 10, slitY + height - 2, 0xFF000000);
        // Draw slit line (gray) with gradient
        // The gradient goes from dark at the neutral position (0) to lighter at the current position (val)
        
        int leverCenterY = relativeY + (height / 2) + (int)(val * ((height / 2.0) - 4));
        // The lever center moves at most half the height minus 4 px from the middle; with height
        // 40 and value 1 it sits 16 px below the middle, at relativeY + 36.
        int trackCenterY = relativeY + (height / 2);
        
        int topY = Math.min(leverCenterY, trackCenterY);
        int bottomY = Math.max(leverCenterY, trackCenterY);

        // At value 0 the lever is at the middle and no gradient is drawn, which also avoids
        // dividing by zero below.
        if (bottomY > topY) {
            int trackHeight = bottomY - topY;
            for (int i = 0; i < trackHeight; i++) {
                int py = topY + i;
                // dist is 0 at the track center and reaches its largest value at the lever's end,
                // so the gray ramps from 20 up to nearly 150 toward the handle.
                float dist = Math.abs(py - trackCenterY) / (float)Math.abs(leverCenterY - trackCenterY);
                int c = (int)(20 + 130 * dist); // from 20 (dark) to 150 (lighter)
                int color = (c << 16) | (c << 8) | c | 0xFF000000;
                guiGraphics.fill(slitX, py, slitX + 8, py + 1, color);
            }
        }

        // The lever sprite itself
        int leverX = relativeX + (width / 2) - 16;
        int leverY = leverCenterY - 4;

        GuiTextureElement.LEVER_HANDLE.render(guiGraphics, leverX, leverY);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        super.onClick(mouseX, mouseY, button);
        set(mouseX, mouseY);
        // Setting the dragging flag lets onDrag keep moving the lever and stops render from
        // reloading the value.
        setDragging(true);
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        super.onDrag(mouseX, mouseY, deltaX, deltaY);
        if (isDragging()) {
            set(mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        // Scrolling up (positive deltaY) lowers the value, moving the lever up toward the -1 end.
        double shift = -Math.signum(deltaY) * 0.05;
        double newVal = Mth.clamp(this.value + shift, -1, 1);
        // At a limit the clamped value equals the old one, so the setter is skipped but the event
        // is still consumed.
        if (!Mth.equal(newVal, this.value)) {
            setValue(newVal);
            setter.accept(this.value);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // The base handler gets the key first; only unhandled keys move the lever.
        if (super.keyPressed(key, scanCode, modifiers)) {
            return true;
        }
        double shift;
        // Each key moves only while the value is short of its limit, so pressing at -1 or 1
        // returns false.
        if (isPreviousButton(key) && this.value > -1) {
            // Lower the value
            shift = -0.01;
        } else if (isNextButton(key) && this.value < 1) {
            // Increase the value
            shift = 0.01;
        } else {
            return false;
        }
        setValue(Mth.clamp(this.value + shift, -1, 1));
        setter.accept(this.value);
        return true;
    }

    private void set(double mouseX, double mouseY) {
        double oldValue = this.value;
        // Map the top of the element to -1 and the bottom to 1
        double rawValue = 2 * ((mouseY - getY()) / this.height) - 1;
        // Snap to steps of 0.025
        double snappedValue = Math.round(rawValue / 0.025) * 0.025;
        setValue(Mth.clamp(snappedValue, -1, 1));
        // The setter fires only when the snapped value differs, so small drags within a step send
        // nothing.
        if (!Mth.equal(this.value, oldValue)) {
            setter.accept(this.value);
        }
    }

    private boolean isPreviousButton(int key) {
        // Up and left lower the value, matching the top end being -1.
        return key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_LEFT;
    }

    private boolean isNextButton(int key) {
        return key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_RIGHT;
    }
}

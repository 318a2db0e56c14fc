/*
 * Draws a vertical lever for a value kept in the range -1 to 1 and shown in its tooltip as a motor
 * speed percentage. User input by click, drag, scroll wheel or arrow keys updates the local value
 * and pushes it out through the setter. While the lever is not being dragged, each render pulls
 * the value back from the getter, so outside changes appear without fighting an ongoing drag. Each
 * frame it draws a black slit, a grey gradient from the track middle to the lever, and the handle
 * texture.
 */
package dev.landalor.sable.fluxnautics.client.gui.element;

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
	/**
	 * Local copy of the value; during a drag it can differ from what the getter returns.
	 */
	private double value;
	public GuiLeverWidget(IGuiWrapper gui, int x, int y, int width, int height, DoubleSupplier getter, DoubleConsumer setter) {
		super(GuiInnerScreen.SCREEN, gui, x, y, width, height, 32, 32);
		active = true;
		this.getter = getter;
		this.setter = setter;
		setValue(getter.getAsDouble());
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
		// The tooltip is rebuilt on every change, e.g. 0.25 shows "Motor Speed: 25.00%".
		setTooltip(TooltipUtils.create(Component.literal("Motor Speed: %.2f%%".formatted(value * 100))));
	}

	@Override
	public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		super.renderForeground(guiGraphics, mouseX, mouseY);
		// Skipped while dragging so a stale getter value cannot snap the lever back under the
		// mouse.
		if(!isDragging() && getter.getAsDouble() != value) setValue(getter.getAsDouble());
		double val = getValue();
		int slitX = relativeX + width / 2 - 4;
		int slitY = relativeY;
		int slitHeight = height;

		// Render the dark "slit" background
		guiGraphics.fill(slitX-2, slitY+2, slitX+10, slitY+height-2, 0xFF000000); // Background black

		// Calculate lever position
		int leverCenterY = relativeY + (height / 2) + (int)(val * ((height / 2.0) - 4));
		// The lever center moves from the track middle by the value times half the height minus 4,
		// so with height 60 and value 0.5 it sits (int)(0.5 * 26) = 13 pixels below the middle;
		// negative values sit above.
		int trackCenterY = relativeY + (height / 2);

		// Render the gradient track
		int topY = Math.min(leverCenterY, trackCenterY);
		int bottomY = Math.max(leverCenterY, trackCenterY);

		// A lever at the middle gives zero track height and skips the loop, which also avoids a
		// division by zero in the distance below.
		if (bottomY > topY) {
			int trackHeight = bottomY - topY;
			for (int i = 0; i < trackHeight; ++i) {
				int py = topY + i;
				float dist = (float)Math.abs(py - trackCenterY) / Math.abs(leverCenterY - trackCenterY);
				// Brightness runs from 20 at the track middle toward 150 at the lever, e.g.
				// halfway gives 20 + 65 = 85.
				int c = (int)(20 + 130 * dist);
				// The same byte goes into red, green and blue for a grey, with alpha forced
				// opaque.
				int color = (c << 16) | (c << 8) | c | 0xFF000000;
				guiGraphics.fill(slitX, py, slitX+8, py+1, color); // Gradient from dark to light grey
			}
		}

		// Draw the handle at the lever position
		int leverX = relativeX + width / 2 - 16;
		int leverY = leverCenterY - 4;
		GuiTextureElement.LEVER_HANDLE.render(guiGraphics, leverX, leverY);
	}

	@Override
	public void onClick(double mouseX, double mouseY, int button) {
		super.onClick(mouseX, mouseY, button);
		set(mouseX, mouseY);
		// Dragging is set after the first update so following drag events keep moving the lever.
		setDragging(true);
	}

	@Override
	public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
		super.onDrag(mouseX, mouseY, deltaX, deltaY);
		if (isDragging()) {
			set(mouseX, mouseY);
		}
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		if (isMouseOver(mouseX, mouseY)) {
			// Scrolling up (positive delta) lowers the value by 0.05, which moves the lever up
			// because negative values draw above the middle.
			double shift = -Math.signum(deltaY) * 0.05;
			double newVal = Mth.clamp(value + shift, -1, 1);
			// The setter runs only on a real change, but the scroll is still consumed while
			// hovering.
			if (!Mth.equal(newVal, value)) {
				setValue(newVal);
				setter.accept(value);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (super.keyPressed(keyCode, scanCode, modifiers)) {
			return true;
		}
		double shift;
		// Up and left lower the value by 0.01, down and right raise it; at a limit the key is not
		// handled so other listeners can use it.
		if (isPreviousButton(keyCode) && value > -1) {
			shift = -0.01;
		} else if (isNextButton(keyCode) && value < 1) {
			shift = 0.01;
		} else {
			return false;
		}
		setValue(Mth.clamp(value + shift, -1, 1));
		setter.accept(value);
		return true;
	}

	private void set(double mouseX, double mouseY) {
		double oldValue = value;
		// Maps the mouse position to -1 at the top, 0 at the middle and 1 at the bottom, e.g.
		// height 60 and 45 pixels down gives 0.5.
		double rawValue = ((mouseY - getY()) / height * 2.0) - 1.0;
		// Snap values to 2.5% increments
		double snappedValue = Math.round(rawValue / 0.025) * 0.025;
		// Snapping rounds to 0.025 steps, e.g. 0.512 / 0.025 = 20.48 rounds to 20, giving 0.5; the
		// clamp covers drags past either end.
		setValue(Mth.clamp(snappedValue, -1, 1));
		// Dragging within one snapped step does not call the setter again.
		if (!Mth.equal(value, oldValue)) {
			setter.accept(value);
		}
	}

	private boolean isPreviousButton(int key) {
		return key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_LEFT;
	}

	private boolean isNextButton(int key) {
		return key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_RIGHT;
	}
}

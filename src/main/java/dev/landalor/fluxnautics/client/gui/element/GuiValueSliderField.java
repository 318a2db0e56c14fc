package dev.landalor.fluxnautics.client.gui.element;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.common.util.MekanismUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Mekanism-style smooth slider paired with a typed numeric field above it. Click the top row to type
 * an exact value; click or drag on the slider row to set the value. The track spans the full panel width.
 *
 * Bounds can be static or live: when min/max are DoubleSuppliers, the slider re-reads them every time
 * they are needed. A typed value is clamped into the current range; an inverted pair is treated as
 * the same range with the ends swapped.
 *
 * The label and formatted value share one line above the track; while editing it shows just the
 * editable field.
 */
public class GuiValueSliderField extends GuiInnerScreen {

    /**
     * Knob sprite for the slider row; its sheet is 12x12 and only a 7x12 region is drawn.
     */
    private static final ResourceLocation SLIDER =
            MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "smooth_slider.png");

    /**
     * Optional minus, then digits with an optional fraction or a bare fraction; a fraction needs at
     * least one digit after the dot. So "1." yields 1, ".5" yields 0.5 and "-" or "." alone yields nothing.
     */
    private static final Pattern NUMBER = Pattern.compile("-?(?:\\d+(?:\\.\\d+)?|\\.\\d+)");

    /**
     * Height of the top text or edit row. Clicks below getY() + SCREEN_ROW count as slider clicks.
     */
    public static final int SCREEN_ROW = 14;

    public static final int SLIDER_ROW = 12;
    private static final int TRACK_COLOR = 0xFF555555;

    private static final float TEXT_SCALE = 0.8F;

    private final DoubleSupplier valueSupplier;
    private final DoubleConsumer setter;
    private final Component label;
    private final Function<Double, String> valueFormat;
    private final DoubleSupplier minSupplier;
    private final DoubleSupplier maxSupplier;

    private final EditBox editBox;
    private boolean editing;

    /**
     * Set while the code writes into the box, so the responder ignores its own write.
     */
    private boolean updatingText;
    /**
     * Set by focus loss while editing, and cleared again if focus comes back before the next
     * overlay pass.
     */
    private boolean commitPending;

    public GuiValueSliderField(IGuiWrapper gui, int x, int y, int width, String label, double min, double max,
                               DoubleSupplier valueSupplier, DoubleConsumer setter,
                               Function<Double, String> valueFormat) {
        this(gui, x, y, width, Component.literal(label), min, max, valueSupplier, setter, valueFormat);
    }

    /** Static-bounds, component-label constructor (range endpoints baked in). */
    public GuiValueSliderField(IGuiWrapper gui, int x, int y, int width, Component label, double min, double max,
                               DoubleSupplier valueSupplier, DoubleConsumer setter,
                               Function<Double, String> valueFormat) {
        // The fixed ends are captured in lambdas, so every constructor ends up on the live-bounds
        // path.
        this(gui, x, y, width, label, () -> min, () -> max, valueSupplier, setter, valueFormat);
    }

    public GuiValueSliderField(IGuiWrapper gui, int x, int y, int width, String label,
                               DoubleSupplier minSupplier, DoubleSupplier maxSupplier,
                               DoubleSupplier valueSupplier, DoubleConsumer setter,
                               Function<Double, String> valueFormat) {
        this(gui, x, y, width, Component.literal(label), minSupplier, maxSupplier, valueSupplier, setter, valueFormat);
    }

    public GuiValueSliderField(IGuiWrapper gui, int x, int y, int width, Component label,
                               DoubleSupplier minSupplier, DoubleSupplier maxSupplier,
                               DoubleSupplier valueSupplier, DoubleConsumer setter,
                               Function<Double, String> valueFormat) {
        // The total height covers both rows: 14 + 12 = 26.
        super(gui, x, y, width, SCREEN_ROW + SLIDER_ROW);
        this.label = label;
        this.minSupplier = minSupplier;
        this.maxSupplier = maxSupplier;
        this.valueSupplier = valueSupplier;
        this.setter = setter;
        this.valueFormat = valueFormat;

        padding(3).spacing(0).textScale(TEXT_SCALE);

        // The box is drawn at TEXT_SCALE, so its logical width is enlarged to fill width - 4 on
        // screen. For example, width 100 gives a logical width of round(96 / 0.8) = 120.
        editBox = new EditBox(font(), getX() + 2, getY() + 1, Math.round((width - 4) / TEXT_SCALE), 12, Component.empty());
        editBox.setBordered(false);
        editBox.setMaxLength(16);
        editBox.setTextColor(screenTextColor());
        editBox.setTextColorUneditable(screenTextColor());
        editBox.setVisible(false);
        // Every change to the box text, typed or set, goes through onTextEdited; updatingText is
        // the only guard against set values.
        editBox.setResponder(s -> onTextEdited());

        tooltip(() -> List.of(Component.literal("Click to type a precise value")));
    }

    /** Live range lower/upper, tolerant of an inverted pair. */
    private double lowerBound() { return Math.min(minSupplier.getAsDouble(), maxSupplier.getAsDouble()); }
    private double upperBound() { return Math.max(minSupplier.getAsDouble(), maxSupplier.getAsDouble()); }

    /**
     * Maps a value to a 0..1 knob fraction. With range 10..30, 15 gives 0.25. An empty or negative
     * span returns 0 instead of dividing by zero.
     */
    private double toSlider(double v) {
        double span = upperBound() - lowerBound();
        return span <= 0 ? 0 : Mth.clamp((v - lowerBound()) / span, 0D, 1D);
    }

    /**
     * Inverse of toSlider: 0.25 over 10..30 gives 15. The outer clamp keeps rounding from stepping
     * past either end.
     */
    private double fromSlider(double t) {
        return Mth.clamp(lowerBound() + (upperBound() - lowerBound()) * t, lowerBound(), upperBound());
    }

    public boolean isEditing() {
        return editing;
    }

    public double getValue() {
        return valueSupplier.getAsDouble();
    }

    /** Writes the formatted value into the box without triggering the edit responder. */
    private void updateEditText(double value) {
        // Without this flag, writing the formatted text would be re-parsed and sent back to the
        // setter, so a rounded display could change the stored value.
        updatingText = true;
        editBox.setValue(valueFormat.apply(value));
        updatingText = false;
    }

    /** Live apply on each edit; clears are inert and it never flips out of edit mode (clicking elsewhere
     *  commits). Only the first number in the text is used, so a cleared box keeps the last value,
     *  "1234x" applies 1234, and unfinished input (".", "-") is ignored. */
    private void onTextEdited() {
        if (updatingText) return;
        Double parsed = parseLeadingNumber(editBox.getValue());
        // Typed values go through the same clamp as the slider. In 0..100, "250" stores 100 while
        // the box still shows 250.
        if (parsed != null) setter.accept(Mth.clamp(parsed, lowerBound(), upperBound()));
    }

    /** First numeric literal in {@code s} (e.g. "1234xyz" -> 1234); null if it contains none. */
    private static Double parseLeadingNumber(String s) {
        Matcher m = NUMBER.matcher(s);
        return m.find() ? Double.parseDouble(m.group()) : null;
    }

    /** Start editing: show the field at the current value and forward this click to it so it focuses. */
    private void beginEdit(double mouseX, double mouseY, int mouseButton) {
        // The box is reset to the current value only on the first click; later clicks on the row
        // keep the text being typed.
        if (!editing) {
            editing = true;
            updateEditText(getValue());
        }
        editBox.setVisible(true);
        editBox.setFocused(true);
        // The box is drawn scaled by TEXT_SCALE; un-scale x so the cursor lands where the click was.
        double localX = mouseX;
        // Clicks left of the box start are passed on unchanged. With the box at x = 10, a click at
        // 50 becomes 10 + 40 / 0.8 = 60.
        if (localX > editBox.getX()) localX = editBox.getX() + (localX - editBox.getX()) / TEXT_SCALE;
        editBox.mouseClicked(localX, mouseY, mouseButton);
    }

    /** Finish editing (Enter/Escape/focus loss). Apply already happened live as you typed. */
    public void commitEdit() {
        if (!editing) return;
        editing = false;
        editBox.setFocused(false);
        editBox.setVisible(false);
    }

    // The label + value are drawn on the top row.
    @Override
    protected List<Component> getRenderStrings() {
        // Nothing is drawn while editing, so the label text doesn't show through under the edit
        // box.
        if (editing) return Collections.emptyList();
        return List.of(
                label.copy().append(": ")
                        .append(Component.literal(valueFormat.apply(getValue())).withStyle(ChatFormatting.AQUA))
        );
    }

    @Override
    public void renderBackgroundOverlay(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderBackgroundOverlay(guiGraphics, mouseX, mouseY);
        // Thin track spanning the full panel width, on the slider row.
        GuiUtils.fill(guiGraphics, relativeX + 2, relativeY + SCREEN_ROW + 3, width - 4, 6, TRACK_COLOR);
        // The knob offset runs from 0 to width - 6; dragTo uses the same divisor so click and knob
        // line up.
        int x = (int) (toSlider(getValue()) * (width - 6));
        guiGraphics.blit(SLIDER, relativeX + x, relativeY + SCREEN_ROW, 0, 0, 7, 12, 12, 12);
        // Deferred commit: applied here, after drawBackground, so the field still got drawn this frame.
        if (commitPending) {
            commitPending = false;
            commitEdit();
        }
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        if (editing) {
            // Render the field with the gui offset cancelled and scaled to the label's text size.
            PoseStack pose = guiGraphics.pose();
            pose.pushPose();
            // The box keeps absolute screen coordinates, so the gui offset is removed before
            // drawing it.
            pose.translate(-getGuiLeft(), -getGuiTop(), 0);
            float reverse = 0.24999999F;
            pose.scale(TEXT_SCALE, TEXT_SCALE, TEXT_SCALE);
            pose.translate(editBox.getX() * reverse, (editBox.getY() + 4) * reverse, 0);
            editBox.render(guiGraphics, mouseX, mouseY, partialTicks);
            pose.popPose();
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY, int mouseButton) {
        super.onClick(mouseX, mouseY, mouseButton);
        // Any mouse button on the slider row jumps the value there and starts a drag; only the
        // left button opens editing on the top row.
        if (mouseY >= getY() + SCREEN_ROW) {
            // Slider/track row: drag value.
            dragTo(mouseX);
            setDragging(true);
        } else if (mouseButton == 0) {
            // The number row is its own click-to-edit: begin (or keep) typing the exact value.
            beginEdit(mouseX, mouseY, mouseButton);
        }
    }

    @Override
    public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        super.onDrag(mouseX, mouseY, deltaX, deltaY);
        // Only drag from the slider row; grab it anywhere along the track.
        if (isDragging() && mouseY >= getY() + SCREEN_ROW) {
            dragTo(mouseX);
        }
    }

    private void dragTo(double mouseX) {
        // With width 100 and a click at getX() + 49, t = 47 / 94 = 0.5.
        double t = Mth.clamp((mouseX - getX() - 2) / (width - 6.0), 0D, 1D);
        double v = fromSlider(t);
        setter.accept(v);
        if (editing) updateEditText(v); // keep the displayed number in sync while dragging
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (editing) {
            // Returning true consumes these keys, so Escape only ends editing here.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
                commitEdit();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
                // Arrow: nudge the value 5% of the slider range, and keep the box in sync.
                double t = Mth.clamp(toSlider(getValue()) + (keyCode == GLFW.GLFW_KEY_UP ? 0.05 : -0.05), 0D, 1D);
                double v = fromSlider(t);
                setter.accept(v);
                updateEditText(v);
                return true;
            }
            // Every other key goes to the box unchanged, so cursor keys, backspace and delete keep
            // working.
            return editBox.keyPressed(keyCode, scanCode, modifiers);
        }
        // When not editing, the element must be focused; each key moves the value by 1% of the
        // range.
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (!isFocused()) return false;
        double step;
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_UP) {
            step = -0.01;
        } else if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_DOWN) {
            step = 0.01;
        } else {
            return false;
        }
        setter.accept(fromSlider(Mth.clamp(toSlider(getValue()) + step, 0D, 1D)));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only scrolls while hovered. Nudges the slider by a fixed 0.05 fraction per tick; type for exact.
        if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (!isMouseOver(mouseX, mouseY)) return false;
        // Each tick moves at most 5% of the range, whatever the scroll delta; a positive scrollY
        // lowers the value.
        double step = 0.05 * Mth.clamp(-scrollY, -1D, 1D);
        double v = fromSlider(Mth.clamp(toSlider(getValue()) + step, 0D, 1D));
        // At either end nothing changes, so the event is reported as not handled.
        if (!Mth.equal(v, getValue())) {
            setter.accept(v);
            if (editing) updateEditText(v); // keep the typed display in sync while adjusting by scroll
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char c, int keyCode) {
        if (editing) {
            // Numeric-only; accept . and , for decimals (comma is rewritten to a dot).
            if (Character.isDigit(c) || c == '.' || c == '-') {
                return editBox.charTyped(c, keyCode);
            } else if (c == ',') {
                return editBox.charTyped('.', keyCode);
            }
            // Every other character is swallowed while editing instead of reaching the parent.
            return false;
        }
        return super.charTyped(c, keyCode);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Closing is left for the next overlay pass, so a focus change during this frame does not
        // hide the box straight away.
        if (!focused && editing) {
            // Applying already happened live; just arm the deferred close (see renderBackgroundOverlay).
            commitPending = true;
        } else if (focused) {
            commitPending = false;
        }
    }

    @Override
    public void resize(int prevLeft, int prevTop, int left, int top) {
        super.resize(prevLeft, prevTop, left, top);
        // The box holds absolute coordinates, so it is shifted by the change in gui left and top.
        editBox.setPosition(editBox.getX() - prevLeft + left, editBox.getY() - prevTop + top);
    }

}

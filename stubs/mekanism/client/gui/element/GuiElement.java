// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.warning.WarningTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Base GUI element. Position is kept relative to the gui (relativeX/Y) and absolute (getX/getY).
 * Drawing is a no-op; children, input routing and click handlers are real.
 */
public abstract class GuiElement implements IFancyFontRenderer, GuiEventListener, Renderable {

    private final IGuiWrapper gui;
    protected final List<GuiElement> children = new ArrayList<>();
    private final Map<WarningTracker.WarningType, BooleanSupplier> warnings = new java.util.HashMap<>();
    protected int relativeX;
    protected int relativeY;
    protected int width;
    protected int height;
    private int x;
    private int y;
    public boolean active = true;
    public boolean visible = true;
    protected boolean isOverlay;
    protected boolean isHovered;
    private boolean focused;
    private boolean dragging;
    @Nullable
    protected Supplier<SoundEvent> clickSound;
    protected float clickVolume = 1;
    @Nullable
    private Tooltip tooltip;
    private long timeOpened = System.currentTimeMillis();

    protected GuiElement(IGuiWrapper gui, int x, int y, int width, int height) {
        this.gui = gui;
        this.relativeX = x;
        this.relativeY = y;
        this.width = width;
        this.height = height;
        this.x = gui.getLeft() + x;
        this.y = gui.getTop() + y;
    }

    public IGuiWrapper gui() {
        return gui;
    }

    public List<GuiElement> children() {
        return children;
    }

    public <ELEMENT extends GuiElement> ELEMENT addChild(ELEMENT element) {
        children.add(element);
        return element;
    }

    /**
     * In this stub the element becomes an ordinary child, so it also receives clicks, keys,
     * scrolling, ticks and render calls and is matched by syncFrom. Mekanism keeps such children
     * in a separate list that only follows position changes.
     */
    public <ELEMENT extends GuiElement> ELEMENT addPositionOnlyChild(ELEMENT element) {
        return addChild(element);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getRelativeX() {
        return relativeX;
    }

    public int getRelativeY() {
        return relativeY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getXSize() {
        return width;
    }

    public int getRight() {
        return x + width;
    }

    public int getBottom() {
        return y + height;
    }

    public int getGuiLeft() {
        return gui.getLeft();
    }

    public int getGuiTop() {
        return gui.getTop();
    }

    public int getGuiWidth() {
        return gui.getWidth();
    }

    public int getGuiHeight() {
        return gui.getHeight();
    }

    @Override
    public Font font() {
        return gui.font();
    }

    public long getTimeOpened() {
        return timeOpened;
    }

    /** Moves this element and its children by the change of the gui's top left corner. */
    public void resize(int prevLeft, int prevTop, int left, int top) {
        x = x - prevLeft + left;
        y = y - prevTop + top;
        for (GuiElement child : children) {
            child.resize(prevLeft, prevTop, left, top);
        }
    }

    /** Copies state from the element this one replaces after a re-init. */
    public void syncFrom(GuiElement element) {
        this.active = element.active;
        this.visible = element.visible;
        this.timeOpened = element.timeOpened;
        int count = Math.min(children.size(), element.children.size());
        for (int i = 0; i < count; i++) {
            children.get(i).syncFrom(element.children.get(i));
        }
    }

    public void setTooltip(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public GuiElement setTooltip(ILangEntry text) {
        setTooltip(Tooltip.create(text.translate()));
        return this;
    }

    @Nullable
    public Tooltip getTooltip() {
        return tooltip;
    }

    public void clearTooltip() {
        this.tooltip = null;
    }

    public void updateTooltip(int mouseX, int mouseY) {
    }

    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        return new ScreenRectangle(getX(), getY(), width, height);
    }

    public GuiElement warning(WarningTracker.WarningType type, BooleanSupplier warningSupplier) {
        warnings.put(type, warningSupplier);
        return this;
    }

    public boolean hasWarning(WarningTracker.WarningType type) {
        BooleanSupplier supplier = warnings.get(type);
        return supplier != null && supplier.getAsBoolean();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isActive() {
        return active && visible;
    }

    public boolean isHoveredOrFocused() {
        return isHovered || focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
    }

    /** Whether the point is hovered and not covered by a window other than the one holding this. */
    public boolean checkWindows(double mouseX, double mouseY, boolean isHovered) {
        if (!isHovered) {
            return false;
        }
        for (GuiWindow window : gui.getWindows()) {
            if (window != this && !window.children().contains(this) && window.isMouseOver(mouseX, mouseY)) {
                return false;
            }
        }
        return true;
    }

    protected boolean isValidClickButton(int button) {
        return button == 0;
    }

    public boolean resetColorBeforeRender() {
        return true;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiElement child : List.copyOf(children).reversed()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        // No sound plays on a click in this stub, since clickSound and clickVolume are never read.
        // Mekanism's GuiElement plays clickSound when it is set.
        if (active && visible && isValidClickButton(button) && isMouseOver(mouseX, mouseY)) {
            onClick(mouseX, mouseY, button);
            return true;
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        children.forEach(child -> child.mouseReleased(mouseX, mouseY, button));
        if (isValidClickButton(button)) {
            onRelease(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        children.forEach(child -> child.mouseDragged(mouseX, mouseY, button, deltaX, deltaY));
        if (isValidClickButton(button)) {
            onDrag(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    public void onClick(double mouseX, double mouseY, int button) {
    }

    public void onRelease(double mouseX, double mouseY) {
        setDragging(false);
    }

    public void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        for (GuiElement child : children) {
            if (child.visible && child.mouseScrolled(mouseX, mouseY, deltaX, deltaY)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (GuiElement child : children) {
            if (child.visible && child.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char c, int keyCode) {
        for (GuiElement child : children) {
            if (child.visible && child.charTyped(c, keyCode)) {
                return true;
            }
        }
        return false;
    }

    public void tick() {
        children.forEach(GuiElement::tick);
    }

    /** Runs the drawing hooks of this element and its children (the hooks draw nothing here). */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        isHovered = isMouseOver(mouseX, mouseY);
        drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        renderBackgroundOverlay(guiGraphics, mouseX, mouseY);
        for (GuiElement child : children) {
            if (child.visible) {
                child.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        }
        renderForeground(guiGraphics, mouseX, mouseY);
    }

    public void drawBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
    }

    public void renderBackgroundOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    protected void renderBackgroundTexture(GuiGraphics guiGraphics, ResourceLocation resource, int sideWidth, int sideHeight) {
    }

    @FunctionalInterface
    public interface IClickable {

        boolean onClick(GuiElement element, int mouseX, int mouseY);
    }
}

/*
 * Drop-down selector over a fixed copy of the options that opens into a list below a 12 px header,
 * showing at most maxVisibleRows rows of 10 px and scrolling by wheel when there are more options.
 * A click opens it; a press that is released over a row passes that option to the handler and
 * closes it, while a click on the open header closes it without a choice. Opening grows the
 * element's height and scrolls so the current value sits near the middle; a scrollbar thumb on the
 * right edge tracks the offset. Tooltips are built per option on first hover, cached by index and
 * limited to the hovered row's rectangle, and syncFrom carries the open state and scroll offset
 * over to a new instance.
 */
package dev.landalor.fluxnautics.client.gui.element;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.registries.MekanismSounds;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GuiScrollDropdown<TYPE> extends GuiTexturedElement {

    private static final int ELEMENT_HEIGHT = 12;
    private static final int ROW_HEIGHT = ELEMENT_HEIGHT - 2;
    public static final int DEFAULT_MAX_VISIBLE_ROWS = 6;

    private final List<TYPE> options;
    private final Function<TYPE, Component> shortNames;
    private final Function<TYPE, List<Component>> tooltips;
    private final Supplier<TYPE> curType;
    private final Consumer<TYPE> handler;
    private final int maxVisibleRows;

    private final Tooltip[] cachedTooltips;
    @Nullable
    private ScreenRectangle cachedTooltipRect;

    private long msOpened;
    private boolean isOpen;
    private int scrollOffset;

    public GuiScrollDropdown(IGuiWrapper gui, int x, int y, int width, List<TYPE> options, Supplier<TYPE> curType,
                             Function<TYPE, Component> shortNames, Function<TYPE, List<Component>> tooltips, Consumer<TYPE> handler) {
        this(gui, x, y, width, options, curType, shortNames, tooltips, handler, DEFAULT_MAX_VISIBLE_ROWS);
    }

    public GuiScrollDropdown(IGuiWrapper gui, int x, int y, int width, List<TYPE> options, Supplier<TYPE> curType,
                             Function<TYPE, Component> shortNames, Function<TYPE, List<Component>> tooltips, Consumer<TYPE> handler, int maxVisibleRows) {
        super(GuiInnerScreen.SCREEN, gui, x, y, width, ELEMENT_HEIGHT);
        // Copying fixes the option order, which the index-aligned tooltip cache relies on.
        this.options = List.copyOf(options);
        this.curType = curType;
        this.shortNames = shortNames;
        this.tooltips = tooltips;
        this.handler = handler;
        // At least one row is always shown, even for zero or negative inputs.
        this.maxVisibleRows = Math.max(1, maxVisibleRows);
        this.cachedTooltips = new Tooltip[this.options.size()];
        this.active = true;
        this.clickSound = MekanismSounds.BEEP_ON;
        this.clickVolume = 1;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        // With no options, clicks are ignored entirely.
        if (!options.isEmpty()) {
            super.onClick(mouseX, mouseY, button);
            setDragging(true);
            // On a closed dropdown the argument is true and it opens; when open, a click on the
            // header closes it and a click in the list keeps it open for the release to pick a
            // row.
            setOpen(!isOpen || mouseY > getY() + ELEMENT_HEIGHT - 1);
        }
    }

    @Override
    public void onRelease(double mouseX, double mouseY) {
        // The flag is read before calling super, so the check below knows the press started on
        // this element.
        boolean wasDragging = isDragging();
        super.onRelease(mouseX, mouseY);
        if (wasDragging && isOpen && mouseY > getY() + ELEMENT_HEIGHT - 1) {
            int index = getHoveredIndex(mouseX, mouseY);
            // The index check guards against a hovered row beyond the end of the options.
            if (index != -1 && index < options.size()) {
                handler.accept(options.get(index));
            }
            setOpen(false);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Wheel input is taken only while the list is open and overflowing; otherwise it falls
        // through to super.
        if (isOpen && deltaY != 0 && visibleRows() < options.size()) {
            int maxOffset = options.size() - visibleRows();
            // Scrolling up moves one row toward the top, clamped to 0..maxOffset; with 10 options
            // and 6 rows the offset ranges 0..4.
            int next = Math.max(0, Math.min(maxOffset, scrollOffset + (deltaY > 0 ? -1 : 1)));
            if (next != scrollOffset) {
                scrollOffset = next;
                // The cached tooltip refers to a row that now shows a different option, so it is
                // dropped.
                clearTooltip();
                cachedTooltipRect = null;
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        // The header text scrolls on the element's own timer, while rows use msOpened so their
        // scrolling restarts each time the list opens.
        drawOptionName(guiGraphics, curType.get(), 2, true);
        if (isOpen) {
            for (int i = 0; i < visibleRows(); i++) {
                int index = scrollOffset + i;
                if (index >= options.size()) {
                    break;
                }
                // Row i is drawn at 13 + 10 * i within the element.
                drawOptionName(guiGraphics, options.get(index), 1 + ELEMENT_HEIGHT + i * ROW_HEIGHT, false);
            }
        }
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        renderBackgroundTexture(guiGraphics, getResource(), GuiInnerScreen.SCREEN_SIZE, GuiInnerScreen.SCREEN_SIZE);
        int localRow = getHoveredRow(mouseX, mouseY);
        if (localRow != -1) {
            GuiUtils.drawOutline(guiGraphics, getX() + 1, getY() + ELEMENT_HEIGHT + localRow * ROW_HEIGHT, width - 2, ROW_HEIGHT, screenTextColor());
        }
        if (isOpen && visibleRows() < options.size()) {
            // Scrollbar thumb along the right edge of the open list
            int trackTop = getY() + ELEMENT_HEIGHT + 1;
            int trackHeight = visibleRows() * ROW_HEIGHT - 2;
            // With 10 options and 6 rows the track is 58 px, the thumb 58 * 6 / 10 = 34 px, and at
            // offset 2 of 4 its top is 24 * 2 / 4 = 12 px down.
            int thumbHeight = Math.max(4, trackHeight * visibleRows() / options.size());
            int maxOffset = options.size() - visibleRows();
            int thumbY = trackTop + (trackHeight - thumbHeight) * scrollOffset / Math.max(1, maxOffset);
            guiGraphics.fill(getX() + width - 2, thumbY, getX() + width - 1, thumbY + thumbHeight, screenTextColor());
        }
    }

    @NotNull
    @Override
    protected ScreenRectangle getTooltipRectangle(int mouseX, int mouseY) {
        // Once a row is hovered, the tooltip area shrinks to that row instead of the whole
        // element.
        return cachedTooltipRect == null ? super.getTooltipRectangle(mouseX, mouseY) : cachedTooltipRect;
    }

    public void updateTooltip(int mouseX, int mouseY) {
        int localRow = getHoveredRow(mouseX, mouseY);
        if (localRow != -1) {
            int index = scrollOffset + localRow;
            if (index < options.size()) {
                Tooltip text = cachedTooltips[index];
                if (text == null) {
                    // Tooltips are built lazily and kept per option index, so each option's
                    // tooltip function runs at most once per element.
                    text = TooltipUtils.create(tooltips.apply(options.get(index)));
                    cachedTooltips[index] = text;
                }
                cachedTooltipRect = new ScreenRectangle(getX() + 1, getY() + ELEMENT_HEIGHT + localRow * ROW_HEIGHT, width - 2, ROW_HEIGHT);
                setTooltip(text);
                return;
            }
        }
        clearTooltip();
        cachedTooltipRect = null;
    }

    private void drawOptionName(GuiGraphics guiGraphics, TYPE option, int y, boolean alwaysDisplayed) {
        drawScaledScrollingString(guiGraphics, shortNames.apply(option), 0, y, IFancyFontRenderer.TextAlignment.LEFT, screenTextColor(),
              getWidth(), ELEMENT_HEIGHT - 2, 3, false, 0.8F, alwaysDisplayed ? getTimeOpened() : msOpened);
    }

    private int getHoveredRow(double mouseX, double mouseY) {
        // The hot area starts 1 px above the first row; the bottom pixel of the open element would
        // compute one row past the end, so the result is clamped to the last visible row.
        if (isOpen && mouseX >= getX() && mouseX < getRight() && mouseY >= getY() + ELEMENT_HEIGHT - 1 && mouseY < getBottom()) {
            return Math.max(0, Math.min(visibleRows() - 1, (int) ((mouseY - getY() - (ELEMENT_HEIGHT - 1)) / ROW_HEIGHT)));
        }
        return -1;
    }

    private int getHoveredIndex(double mouseX, double mouseY) {
        int localRow = getHoveredRow(mouseX, mouseY);
        return localRow == -1 ? -1 : scrollOffset + localRow;
    }

    private int visibleRows() {
        return Math.min(maxVisibleRows, options.size());
    }

    public void setOpen(boolean open) {
        if (isOpen != open) {
            isOpen = open;
            if (open) {
                // Opening 6 rows adds 61 px, making the element 73 px tall.
                height += visibleRows() * ROW_HEIGHT + 1;
                // Center the current selection in the visible rows where possible
                int index = options.indexOf(curType.get());
                int maxOffset = options.size() - visibleRows();
                // With 10 options, 6 rows and the current value at index 7, the offset is 7 - 2 =
                // 5, clamped to 4; a value not in the list gives index -1 and offset 0.
                scrollOffset = Math.max(0, Math.min(maxOffset, index - (visibleRows() - 1) / 2));
                msOpened = Util.getMillis();
            } else {
                // Closing restores the header-only height and drops any row tooltip.
                height = ELEMENT_HEIGHT;
                clearTooltip();
                cachedTooltipRect = null;
            }
        }
    }

    @Override
    public void syncFrom(GuiElement element) {
        super.syncFrom(element);
        // The cast assumes the replaced element is also a scroll dropdown.
        GuiScrollDropdown<?> old = (GuiScrollDropdown<?>) element;
        if (old.isOpen) {
            isOpen = true;
            // The height grows as in setOpen, but the old scroll offset is kept instead of
            // recentering on the current value.
            height += visibleRows() * ROW_HEIGHT + 1;
            msOpened = old.msOpened;
            scrollOffset = old.scrollOffset;
        }
    }
}

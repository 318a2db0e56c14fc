package dev.landalor.fluxnautics.client.gui.element.custom.group;

import dev.landalor.fluxnautics.config.group.GroupEnumConfig;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.api.text.IHasTextComponent;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A description above the current constant's name. Clicking the name line moves to the next
 * constant of the config's enum, wrapping from the last back to the first.
 */
class EnumToggle<V extends Enum<V> & IHasTextComponent> extends MiniElement<V> {
    private final GroupEnumConfig<V> config;
    private final int lineWidth;

    EnumToggle(GuiGroupScreen parent, Supplier<V> getter, Consumer<V> setter, Component description, int xPos, int yPos, GroupEnumConfig<V> config) {
        super(parent, getter, setter, description, xPos, yPos);
        this.config = config;
        // Used as both the text clip width and the click box width, so the clickable line spans
        // the usable width less a 2 px margin.
        this.lineWidth = parent.getScreenWidth() - xPos - 2;
    }

    @Override
    protected int getNeededHeight() {
        return 20;
    }

    @Override
    protected void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    protected void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int textColor = parent.screenTextColor();
        parent.drawScaledScrollingString(guiGraphics, description, xPos, yPos, IFancyFontRenderer.TextAlignment.LEFT, textColor, lineWidth, 0, false, 0.8f);
        V value = getter.get();
        // A null value is shown as "---" instead of a constant name.
        Component text = value != null ? value.getTextComponent() : Component.literal("---");
        parent.drawScrollingString(guiGraphics, Component.literal("< ").append(text).append(" >"), xPos, yPos + 11,
                IFancyFontRenderer.TextAlignment.LEFT, textColor, lineWidth, 0, false);
    }

    @Override
    protected void click(double mouseX, double mouseY) {
        // Only the value line, 11 px below the top and 8 tall, reacts.
        if (mouseOver(mouseX, mouseY, 0, 11, lineWidth, 8)) {
            setter.accept(next(getter.get()));
        }
    }

    private V next(V current) {
        List<V> constants = config.getEnumConstants();
        int index = constants.indexOf(current);
        // With three constants and the current one at index 2, (2 + 1) % 3 = 0 gives the first. A
        // null or unlisted value gets -1 from indexOf, so (-1 + 1) % size = 0 also picks the
        // first.
        return constants.get((index + 1) % constants.size());
    }
}

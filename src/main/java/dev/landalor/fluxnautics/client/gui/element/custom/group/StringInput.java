/*
 * Draws one editable string setting of a group as two lines, a smaller description over the
 * current value, and turns a click on the value line into a rename request on the parent screen.
 * The getter is read on every render and click, so the text shown follows whatever value the
 * parent last stored.
 */
package dev.landalor.fluxnautics.client.gui.element.custom.group;

import dev.landalor.fluxnautics.config.group.GroupStringConfig;

import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Two-line group setting: a scaled description above the current value. Clicking the value line
 * starts renaming the group currently shown by the parent screen, through this element's config.
 */
class StringInput extends MiniElement<String> {
    private static final int OFFSET_Y = 1;
    private final int lineWidth;
    private final GroupStringConfig config;

    StringInput(GuiGroupScreen parent, GroupStringConfig config, Supplier<String> getter, Consumer<String> setter, Component description, int xPos, int yPos) {
        super(parent, getter, setter, description, xPos, yPos);
        this.config = config;
        // Both text lines and the click area share this width, which is 26 pixels narrower than
        // the parent screen.
        this.lineWidth = parent.getScreenWidth() - 26;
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
        parent.drawScaledScrollingString(guiGraphics, description, xPos, yPos, IFancyFontRenderer.TextAlignment.LEFT, textColor, lineWidth, 3, false, 0.8f);
        String value = getter.get();
        // An empty value is drawn as "---" so the clickable line still shows something.
        if (value.isEmpty())
            value = "---";
        parent.drawScrollingString(guiGraphics, Component.literal(value), xPos, yPos + 11, IFancyFontRenderer.TextAlignment.LEFT, textColor, lineWidth, 3, false);
    }

    @Override
    protected void click(double mouseX, double mouseY) {
        // The 11 and lineWidth line up with the value line drawn at yPos + 11, so a click on the
        // description line starts no rename.
        if (mouseOver(mouseX, mouseY, 0, 11, lineWidth, 8)) {
            parent.startRenaming(parent.currentGroupId, config, getter.get());
        }
    }
}

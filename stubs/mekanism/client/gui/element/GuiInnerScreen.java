// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.gui.element;

import net.minecraft.client.gui.GuiGraphics;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.tooltip.TooltipUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class GuiInnerScreen extends GuiScalableElement {

    public static final ResourceLocation SCREEN = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/inner_screen.png");
    public static final int SCREEN_SIZE = 32;

    @Nullable
    private final Supplier<List<Component>> renderStrings;
    @Nullable
    private Supplier<List<Component>> tooltipStrings;
    private int padding = 3;
    private int spacing = 1;
    private float textScale = 1.0F;
    private boolean centerY;
    private boolean clearFormat;

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height) {
        this(gui, x, y, width, height, null);
    }

    public GuiInnerScreen(IGuiWrapper gui, int x, int y, int width, int height, @Nullable Supplier<List<Component>> renderStrings) {
        super(SCREEN, gui, x, y, width, height, 32, 32);
        this.renderStrings = renderStrings;
    }

    public GuiInnerScreen tooltip(Supplier<List<Component>> tooltipStrings) {
        this.tooltipStrings = tooltipStrings;
        active = true;
        return this;
    }

    public GuiInnerScreen clearFormat() {
        clearFormat = true;
        return this;
    }

    public GuiInnerScreen centerY() {
        centerY = true;
        return this;
    }

    public GuiInnerScreen padding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuiInnerScreen spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public GuiInnerScreen textScale(float textScale) {
        this.textScale = textScale;
        return this;
    }

    public int getPadding() {
        return padding;
    }

    public int getSpacing() {
        return spacing;
    }

    public float getTextScale() {
        return textScale;
    }

    public boolean isCenterY() {
        return centerY;
    }

    public boolean isClearFormat() {
        return clearFormat;
    }

    // Its lines go to the draw call one under the other.
    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        // This stub uses a fixed offset of 4 and a line step of 10, and ignores padding, spacing,
        // textScale, centerY and clearFormat. Mekanism lays the text out with those settings.
        int lineY = getY() + 4;
        for (Component line : getRenderStrings()) {
            guiGraphics.drawString(font(), line, getX() + 4, lineY, screenTextColor(), false);
            lineY += 10;
        }
    }

    protected List<Component> getRenderStrings() {
        return renderStrings == null ? new ArrayList<>() : renderStrings.get();
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        if (tooltipStrings != null) {
            List<Component> lines = tooltipStrings.get();
            setTooltip(lines.isEmpty() ? null : TooltipUtils.create(lines));
        }
    }
}

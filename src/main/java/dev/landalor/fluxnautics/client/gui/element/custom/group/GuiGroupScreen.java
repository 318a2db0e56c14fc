/*
 * Shows a scrollable panel with the editable settings of one thruster-array group. setGroupId
 * rebuilds a list of small widgets, one for each supported config of the chosen group, stacks them
 * vertically and records the total content height that drives the scroll bar. Every widget edit
 * goes through updateSettings, which changes the config locally and sends its serialized value to
 * the server. Drawing and clicks are shifted by the scroll offset and clipped below a 13-pixel
 * title strip, where a rename field and a delete button sit.
 */
package dev.landalor.fluxnautics.client.gui.element.custom.group;

import dev.landalor.fluxnautics.client.gui.GuiThrusterArrayScreen;
import dev.landalor.fluxnautics.config.group.GroupBooleanConfig;
import dev.landalor.fluxnautics.config.group.GroupColorConfig;
import dev.landalor.fluxnautics.config.group.GroupConfig;
import dev.landalor.fluxnautics.config.group.GroupEnumConfig;
import dev.landalor.fluxnautics.config.group.GroupStringConfig;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.network.packets.PacketUpdateGroupSettings;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.text.IHasTextComponent;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiScrollList;
import mekanism.client.gui.element.scroll.GuiScrollableElement;
import mekanism.client.gui.element.text.GuiTextField;
import mekanism.client.render.IFancyFontRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

public class GuiGroupScreen extends GuiScrollableElement {

    /**
     * Vertical gap in pixels between stacked widgets; setGroupId and both render passes must use
     * the same value, or drawing drifts away from the layout that clicks rely on.
     */
    private static final int ELEMENT_SPACER = 4;

    /**
     * Index into the multiblock's group list; 0 is the default group, which has no delete button
     * and no name widget, and -1 shows the no-selection message.
     */
    protected int currentGroupId;
    private final List<MiniElement<?>> miniElements = new ArrayList<>();
    private final GuiThrusterArrayScreen parentScreen;

    private final MekanismButton deleteButton;
    private final GuiTextField renameField;
    /**
     * -1 means no rename is in progress; it is set and cleared together with renamingConfig.
     */
    private int renamingGroupId = -1;
    private GroupStringConfig renamingConfig;

    /**
     * Total pixel height of the laid-out widgets, not a count, returned by getMaxElements for
     * scrolling.
     */
    private int maxElements;

    public GuiGroupScreen(GuiThrusterArrayScreen gui, int x, int y) {
        super(GuiScrollList.SCROLL_LIST, gui, x, y, 116, 100, 110, 2, ELEMENT_SPACER, ELEMENT_SPACER, 96);
        this.currentGroupId = 0;
        this.parentScreen = gui;

        // Placed 14 pixels in from the right edge so the 12x12 button fits inside the title strip.
        this.deleteButton = addChild(new MekanismButton(gui, x + this.width - 14, y + 2, 12, 12, net.minecraft.network.chat.Component.literal("x"), (element, mouseX, mouseY) -> {
            onDeleteGroup();
            return true;
        }));
        // Covers the title strip but stops 16 pixels short of the right edge to leave room for the
        // delete button; it stays hidden until startRenaming.
        this.renameField = addChild(new GuiTextField(gui, x + 2, y + 2, this.width - 16, 12));
        this.renameField.visible = false;
        this.renameField.setMaxLength(20);
        // Enter commits only while a rename is active: it sends the new name, rebuilds the widgets
        // for the current group and asks the parent to reload its group list; the field is hidden
        // in either case.
        this.renameField.setEnterHandler(() -> {
            if (renamingGroupId != -1 && renamingConfig != null) {
                updateSettings(renamingGroupId, renamingConfig, this.renameField.getText());
                setGroupId(currentGroupId);
                parentScreen.getGroups();
            }
            stopRenaming();
        });
    }

    /**
     * The renamed group can differ from currentGroupId, so the target id and config are kept until
     * Enter or stopRenaming.
     */
    public void startRenaming(int groupId, GroupStringConfig config, String current) {
        this.renamingGroupId = groupId;
        this.renamingConfig = config;
        this.renameField.setText(current);
        this.renameField.visible = true;
        this.renameField.setFocused(true);
    }

    public void stopRenaming() {
        this.renameField.visible = false;
        this.renamingGroupId = -1;
        this.renamingConfig = null;
    }

    private void onDeleteGroup() {
        // Group 0 is the default and is never deleted; a delete is sent as the setting name
        // "delete" with an empty tag, and then the parent reloads and falls back to group 0.
        if (currentGroupId > 0) {
            PacketDistributor.sendToServer(new PacketUpdateGroupSettings(parentScreen.getTileEntity().getBlockPos(), currentGroupId, "delete", new net.minecraft.nbt.CompoundTag()));
            parentScreen.getGroups(); // Refresh list
            parentScreen.selectGroup(0); // Reset to default
        }
    }

    /**
     * Also cancels any rename and drops the old widgets, so an out-of-range id or a null group
     * leaves an empty, unscrollable panel.
     */
    public void setGroupId(int groupId) {
        this.currentGroupId = groupId;
        this.deleteButton.visible = (groupId > 0);
        this.stopRenaming();
        miniElements.clear();
        List<ThrusterArrayMultiblockData.GroupData> groups = getMultiblock().thrusters.groups;
        if (groupId >= 0 && groupId < groups.size()) {
            ThrusterArrayMultiblockData.GroupData groupData = groups.get(groupId);
            if (groupData == null) {
                maxElements = 0;
                return;
            }

            // Layout starts at y 18, below the title strip. Example: three widgets of height 10,
            // 12 and 10 push startY 18 to 32, 48 and 62, so maxElements becomes 58.
            int startY = 18;
            for (GroupConfig<?, ?> config : groupData.getConfigs()) {
                // The default group's name config is hidden, so group 0 cannot be renamed from
                // here.
                if (config instanceof GroupStringConfig && config.getName().equals("name") && groupId == 0) continue;
                MiniElement<?> element = createMiniElement(groupId, config, startY);
                // Config types without a widget give null and take no space.
                if (element != null) {
                    miniElements.add(element);
                    startY += element.getNeededHeight() + ELEMENT_SPACER;
                }
            }
            // Remove last spacer
            this.maxElements = startY - ELEMENT_SPACER;
        } else {
            maxElements = 0;
        }
    }

    /**
     * Picks the widget by config type and places it at x 2; each callback captures groupId, so
     * later edits go to the group that was active when the widget was built.
     */
    private MiniElement<?> createMiniElement(int groupId, GroupConfig<?, ?> config, int startY) {
        if (config instanceof GroupBooleanConfig booleanConfig) {
            return new BooleanToggle(this,
                    booleanConfig::get,
                    value -> updateSettings(groupId, booleanConfig, value),
                    Component.translatable(booleanConfig.getDescription().getTranslationKey()),
                    2,
                    startY
            );
        }
        if (config instanceof GroupColorConfig colorConfig) {
            return new ColorSelection(this,
                    colorConfig::get,
                    value -> updateSettings(groupId, colorConfig, value),
                    Component.translatable(colorConfig.getDescription().getTranslationKey()),
                    2,
                    startY
            );
        }
        if (config instanceof GroupStringConfig stringConfig) {
            return new StringInput(this,
                    stringConfig,
                    stringConfig::get,
                    value -> updateSettings(groupId, stringConfig, value),
                    Component.translatable(stringConfig.getDescription().getTranslationKey()),
                    2,
                    startY
            );
        }
        if (config instanceof GroupEnumConfig<?> enumConfig) {
            return createEnumElement(groupId, enumConfig, startY);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <V extends Enum<V> & IHasTextComponent> MiniElement<V> createEnumElement(int groupId, GroupEnumConfig<?> config, int startY) {
        // The unchecked cast binds the enum type V, so the getter, the setter and EnumToggle all
        // agree on one value type.
        GroupEnumConfig<V> enumConfig = (GroupEnumConfig<V>) config;
        return new EnumToggle<>(this,
                enumConfig::get,
                value -> updateSettings(groupId, enumConfig, value),
                Component.translatable(enumConfig.getDescription().getTranslationKey()),
                2,
                startY,
                enumConfig
        );
    }

    /**
     * The local config is set first so the widget shows the new value at once; the server gets a
     * fresh tag keyed by the config name.
     */
    private <V> void updateSettings(int groupId, GroupConfig<V, ?> config, V value) {
        config.set(value);
        CompoundTag tag = new CompoundTag();
        config.write(tag);
        PacketDistributor.sendToServer(new PacketUpdateGroupSettings(parentScreen.getTileEntity().getBlockPos(), groupId, config.getName(), tag));
    }

    protected ThrusterArrayMultiblockData getMultiblock() {
        // Read through the parent's tile on each call, so it reflects the multiblock's current
        // group list.
        return parentScreen.getTileEntity().getMultiblock();
    }

    @Override
    protected int getMaxElements() {
        return this.maxElements;
    }

    @Override
    protected int getFocusedElements() {
        // Visible content height, two pixels less than the element for the border.
        return height - 2;
    }

    @Override
    protected int getScrollElementScaler() {
        return 10;
    }

    int getScreenWidth() {
        // The base class's bar offset serves as the usable content width for the title.
        return barXShift;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double xDelta, double yDelta) {
        // The panel scrolls only when the pointer is over it and adjustScroll handled the delta;
        // otherwise the event goes to the base class.
        return (isMouseOver(mouseX, mouseY) && adjustScroll(yDelta)) || super.mouseScrolled(mouseX, mouseY, xDelta, yDelta);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        super.onClick(mouseX, mouseY, button);
        // Clicks on the clipped title strip reach no element.
        if (mouseY < getY() + 13) return;
        // Adding the scroll offset turns the screen y into content y; every widget gets the click
        // and decides for itself whether it was hit.
        double scrolledMouseY = mouseY + getCurrentSelection();
        for (MiniElement<?> element : miniElements) {
            element.click(mouseX, scrolledMouseY);
        }
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mx, int my, float partialTicks) {
        super.drawBackground(guiGraphics, mx, my, partialTicks);
        renderBackgroundTexture(guiGraphics, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE, GuiInnerScreen.SCREEN_SIZE);

        // The scroll bar is drawn even with no selection; only the content is skipped.
        drawScrollBar(guiGraphics, 6, 6);
        if (currentGroupId == -1) return;

        // Clips content to the inner area below the title strip, one pixel in from each border.
        guiGraphics.enableScissor(getX() + 1, getY() + 13, getRight() - 1, getBottom() - 1);
        guiGraphics.pose().pushPose();
        int shift = getCurrentSelection();
        guiGraphics.pose().translate(0, -shift, 0);

        int startY = 18;
        for (MiniElement<?> element : miniElements) {
            // Draws only widgets overlapping the visible window from shift + 13 to shift + height.
            // Example: with shift 20, a widget at 18 with height 10 ends at 28, not past 33, so it
            // is skipped.
            if (startY + element.getNeededHeight() > shift + 13 && startY < shift + height) {
                // The mouse y gets the same shift as the translated pose so hover checks line up.
                element.renderBackground(guiGraphics, mx, my + shift);
            }
            startY += element.getNeededHeight() + ELEMENT_SPACER;
        }

        guiGraphics.pose().popPose();
        guiGraphics.disableScissor();
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mx, int my) {
        super.renderForeground(guiGraphics, mx, my);
        if (currentGroupId == -1) {
            drawCenteredText(guiGraphics, net.minecraft.network.chat.Component.translatable("gui.fluxnautics.no_selection"), 0, 0, width, height, titleTextColor());
            return;
        }

        // The title is drawn before the scissor, so it is not clipped away with the strip.
        drawTitle(guiGraphics);
        guiGraphics.enableScissor(getX() + 1, getY() + 13, getRight() - 1, getBottom() - 1);

        guiGraphics.pose().pushPose();
        int shift = getCurrentSelection();
        guiGraphics.pose().translate(0, -shift, 0);

        int startY = 18;
        for (MiniElement<?> element : miniElements) {
            if (startY + element.getNeededHeight() > shift + 13 && startY < shift + height) {
                element.renderForeground(guiGraphics, mx, my + shift);
            }
            startY += element.getNeededHeight() + ELEMENT_SPACER;
        }
        guiGraphics.pose().popPose();
        guiGraphics.disableScissor();
    }

    private void drawTitle(GuiGraphics guiGraphics) {
        // Falls back to "Default" only for a null group 0, and to "Invalid state" for any other
        // missing or out-of-range group.
        String name = "Invalid state";
        List<ThrusterArrayMultiblockData.GroupData> groups = getMultiblock().thrusters.groups;
        if (currentGroupId >= 0 && currentGroupId < groups.size()) {
            ThrusterArrayMultiblockData.GroupData groupData = groups.get(currentGroupId);
            if (groupData != null) {
                name = groupData.getName();
            } else if (currentGroupId == 0) {
                name = "Default";
            }
        }
        // The width leaves 15 pixels for the delete button, and the 0.8 scale keeps the name
        // inside the strip.
        drawScaledScrollingString(guiGraphics, net.minecraft.network.chat.Component.literal(name), 0, 2, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), getScreenWidth() - 15, 0, false, 0.8F);
    }

    private void drawCenteredText(GuiGraphics guiGraphics, net.minecraft.network.chat.Component text, int x, int y, int width, int height, int color) {
        int textWidth = Minecraft.getInstance().font.width(text);
        float scale = 1.0f;
        // Shrinks text to fit the width less 4 pixels of padding. Example: width 116 and text 140
        // wide give scale 112/140 = 0.8, and x (116 - 112)/2 = 2; 8 stands in as the line height
        // for vertical centering.
        if (textWidth > width - 4) {
            scale = (float) (width - 4) / textWidth;
        }
        drawScaledScrollingString(guiGraphics, text, x + (width - (int)(textWidth * scale)) / 2, y + (height - (int)(8 * scale)) / 2, IFancyFontRenderer.TextAlignment.LEFT, color, width, 0, false, scale);
    }
}

/*
 * Shows a scrollable panel for editing the settings of one thruster group of the multiblock behind
 * the parent screen. Selecting a group rebuilds a list of small elements, one per supported config
 * type, stacked vertically with a fixed spacer, and their total height becomes the scroll range.
 * Each element's change callback sets the config locally and then sends that config's written tag
 * with the group id and config name to the server; deleting sends "delete" with an empty tag.
 * Drawing and clicks share one scroll offset and a 13-pixel title strip kept out by a scissor. A
 * text field over the title strip handles renaming between start and stop calls.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.custom.group;

import dev.landalor.sable.fluxnautics.client.gui.GuiThrusterArrayScreen;
import dev.landalor.sable.fluxnautics.common.config.group.GroupBooleanConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupColorConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupEnumConfig;
import dev.landalor.sable.fluxnautics.common.config.group.GroupStringConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.network.packets.PacketUpdateGroupSettings;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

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
    private static final int ELEMENT_SPACER = 4;
    /**
     * Group 0 is the default group and -1 means nothing is selected, which draws a message instead
     * of the list.
     */
    protected int currentGroupId = 0;
    private final List<MiniElement<?>> miniElements = new ArrayList<>();
    /**
     * Total content height in pixels, used as the scroll range.
     */
    private int maxElements;
    private final GuiThrusterArrayScreen parentScreen;
    private final MekanismButton deleteButton;

    private final GuiTextField renameField;
    /**
     * Both rename fields return to -1 and null when no rename is in progress, and both are checked
     * before a rename is applied.
     */
    private int renamingGroupId = -1;
    private GroupStringConfig renamingConfig;

    public GuiGroupScreen(GuiThrusterArrayScreen gui, int x, int y) {
        super(GuiScrollList.SCROLL_LIST, gui, x, y, 116, 100, 110, 2, ELEMENT_SPACER, ELEMENT_SPACER, 96);
        parentScreen = gui;

        // Deletes the currently selected group
        this.deleteButton = addChild(new MekanismButton(gui, x + this.width - 14, y + 2, 12, 12, Component.literal("x"), (element, mouseX, mouseY) -> {
            onDeleteGroup();
            return true;
        }));

        // The field covers the title strip but stops short of the delete button at the right edge.
        this.renameField = addChild(new GuiTextField(gui, x + 2, y + 2, width - 16, 12));
        this.renameField.visible = false;
        this.renameField.setMaxLength(20);
        this.renameField.setEnterHandler(() -> {
            if (renamingGroupId != -1 && renamingConfig != null) {
                // The rename goes through the same update path as the other settings, then the
                // list and the parent's sidebar are rebuilt so the new name shows.
                updateSettings(renamingGroupId, renamingConfig, renameField.getText());
                setGroupId(currentGroupId); // Refresh list
                parentScreen.getGroups();   // Refresh left sidebar
            }
            // The field closes even when there was nothing to apply.
            stopRenaming();
        });
    }

    public void startRenaming(int groupId, GroupStringConfig config, String current) {
        this.renamingGroupId = groupId;
        this.renamingConfig = config;
        this.renameField.setText(current);
        this.renameField.visible = true;
        // Focus is given so typing goes straight into the field.
        this.renameField.setFocused(true);
    }

    public void stopRenaming() {
        this.renameField.visible = false;
        this.renamingGroupId = -1;
        this.renamingConfig = null;
    }

    private void onDeleteGroup() {
        // The default group (0) can't be deleted
        if (currentGroupId > 0) {
            // Only the request is sent here; the local group list is not edited, and the parent
            // refresh below reads the groups again.
            PacketDistributor.sendToServer(new PacketUpdateGroupSettings(((ThrusterArrayControllerBlockEntity) parentScreen.getTileEntity())
                .getBlockPos(), currentGroupId, "delete", new CompoundTag()));

            // Selection falls back to the default group after a delete.
            setGroupId(0);
            parentScreen.getGroups();
        }
    }

    public void setGroupId(int groupId) {
        this.currentGroupId = groupId;
        // The delete button is hidden for the default group and for no selection.
        this.deleteButton.visible = groupId > 0;
        stopRenaming(); // Ensure editing ends if group changes via tabs
        miniElements.clear();

        ObjectArrayList<ThrusterArrayMultiblockData.GroupData> groups = getMultiblock().thrusters.groups;
        // No selection or an index past the list leaves an empty list and a zero scroll range.
        if (groupId == -1 || groupId >= groups.size()) {
            maxElements = 0;
            return;
        }
        ThrusterArrayMultiblockData.GroupData groupData = groups.get(groupId);

        // Add basic fields and toggles if group exists
        if (groupData == null) {
            maxElements = 0;
            return;
        }

        // The first element starts at y 18, below the title strip.
        int startY = 18;
        for (GroupConfig<?, ?> config : groupData.getConfigs()) {
            // The name setting is left out for group 0, so the default group cannot be renamed
            // from this list.
            if(config instanceof GroupStringConfig && config.getName().equals("name") && groupId == 0) {
                continue; // Skip name config for default group
            }
            MiniElement<?> element = createMiniElement(groupId, config, startY);
            if(element != null) {
                miniElements.add(element);
                // For elements 12 and 20 high the starts are 18 and 34, and the next would be 58.
                startY += element.getNeededHeight() + ELEMENT_SPACER;
            }
        }

        // The trailing spacer is removed, so the example gives 54; an empty list still gives 14.
        maxElements = startY - ELEMENT_SPACER;
    }

    /** Creates the correct UI element based on the config type. */
    @SuppressWarnings("unchecked")
    private MiniElement<?> createMiniElement(int groupId, GroupConfig<?, ?> config, int startY) {
        // Config types not matched here return null, and the caller skips them.
        if (config instanceof GroupBooleanConfig booleanConfig) {
            return new BooleanToggle(this,
                booleanConfig::get,
                value -> updateSettings(groupId, booleanConfig, value),
                Component.translatable(booleanConfig.getDescription().getTranslationKey()),
                2, startY
            );
        } else if (config instanceof GroupColorConfig colorConfig) {
            return new ColorSelection(this,
                colorConfig::get,
                value -> updateSettings(groupId, colorConfig, value),
                Component.translatable(colorConfig.getDescription().getTranslationKey()),
                2, startY
            );
        } else if (config instanceof GroupStringConfig stringConfig) {
            return new StringInput(this,
                stringConfig::get,
                value -> updateSettings(groupId, stringConfig, value),
                Component.translatable(stringConfig.getDescription().getTranslationKey()),
                2, startY
            );
        } else if (config instanceof GroupEnumConfig<?> enumConfig) {
            return createEnumElement(groupId, enumConfig, startY);
        }
        return null;
    }

    /** Helper to handle the wildcard capture for the Enum config generics. */
    @SuppressWarnings("unchecked")
    private <V extends Enum<V> & IHasTextComponent> MiniElement<V> createEnumElement(int groupId, GroupEnumConfig<?> config, int startY) {
        // The unchecked cast binds the wildcard to one type so getter, setter and config all agree
        // on V.
        GroupEnumConfig<V> enumConfig = (GroupEnumConfig<V>) config;
        return new EnumToggle<>(this,
            enumConfig::get,
            value -> updateSettings(groupId, enumConfig, value),
            Component.translatable(enumConfig.getDescription().getTranslationKey()),
            2, startY,
            enumConfig
        );
    }

    /**
     * Updates the group settings based on the changed config.
     * @param groupId The ID of the group to update.
     * @param config The config being changed.
     * @param value The new value for the config.
     * @param <V> The type of the value.
     */
    private <V> void updateSettings(int groupId, GroupConfig<V, ?> config, V value) {
        // The local config is changed first, so the element shows the new value before the server
        // replies.
        config.set(value);
        CompoundTag tag = new CompoundTag();
        // Only this one config is written, and the server is told which one by its name.
        config.write(tag);
        PacketDistributor.sendToServer(new PacketUpdateGroupSettings(((ThrusterArrayControllerBlockEntity) parentScreen.getTileEntity())
            .getBlockPos(), groupId, config.getName(), tag));
    }

    protected ThrusterArrayMultiblockData getMultiblock() {
        // The multiblock is looked up through the parent's block entity on every call rather than
        // cached.
        return ((ThrusterArrayControllerBlockEntity) parentScreen.getTileEntity()).getMultiblock();
    }

    protected int getMaxElements() {
        return maxElements;
    }

    protected int getFocusedElements() {
        // The visible content span is the height less 2 pixels of border.
        return height - 2;
    }

    protected int getScrollElementScaler() {
        return 10;
    }

    int getScreenWidth() {
        // Content width is taken as the scroll bar's x shift, the space left of the bar.
        return barXShift;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double xDelta, double yDelta) {
        // Scrolling is consumed here only when hovering and the scroll position changes; otherwise
        // the parent handles it.
        return isMouseOver(mouseX, mouseY) && adjustScroll(yDelta) || super.mouseScrolled(mouseX, mouseY, xDelta, yDelta);
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        super.onClick(mouseX, mouseY, button);

        // Converts the click to content coordinates, matching the translate used when drawing.
        // Clicks on the clipped title strip reach no element; otherwise every element receives
        // the click and does its own hit test.
        if (mouseY < getY() + 13) {
            return;
        }
        // Adding the scroll offset turns the click into content coordinates, matching the
        // translate used for drawing, so each element can compare against its own fixed y.
        double scrolledMouseY = mouseY + getCurrentSelection();
        for (MiniElement<?> element : miniElements) {
            element.click(mouseX, scrolledMouseY);
        }
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mx, int my, float partialTicks) {
        super.drawBackground(guiGraphics, mx, my, partialTicks);
        renderBackgroundTexture(guiGraphics, GuiInnerScreen.SCREEN, GuiInnerScreen.SCREEN_SIZE, GuiInnerScreen.SCREEN_SIZE);
        drawScrollBar(guiGraphics, 6, 6);
        // With no selection, only the background and scroll bar are drawn.
        if(currentGroupId == -1) return;
        // The scissor keeps out the 1-pixel border and the 13-pixel title strip.
        guiGraphics.enableScissor(getX()+1, getY()+13, getRight()-1, getBottom()-1);
        guiGraphics.pose().pushPose();
        int shift = getCurrentSelection();

        guiGraphics.pose().translate(0, -shift, 0);
        int startY = 18;
        for (MiniElement<?> element : miniElements) {
            // Elements fully outside the band from shift+13 to shift+height are skipped, e.g. at
            // shift 30 an element at 18 that is 12 high ends at 30, not past 43, so it is not
            // drawn.
            if (startY + element.getNeededHeight() > shift+13 && startY < shift+height) {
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

        if(currentGroupId == -1) {
            // The message is centered over the whole element and shrinks to fit its width.
            drawCenteredText(guiGraphics, Component.translatable("gui.fluxnautics.no_selection"), 0, 0, width, height, titleTextColor());
            return;
        }

        drawTitle(guiGraphics);

        guiGraphics.enableScissor(getX()+1, getY()+13, getRight()-1, getBottom()-1);
        guiGraphics.pose().pushPose();
        int shift = getCurrentSelection();

        guiGraphics.pose().translate(0, -shift, 0);
        int startY = 18;
        for (MiniElement<?> element : miniElements) {
            if (startY + element.getNeededHeight() > shift+13 && startY < shift+height) {
                element.renderForeground(guiGraphics, mx, my + shift);
            }
            startY += element.getNeededHeight() + ELEMENT_SPACER;
        }
        guiGraphics.pose().popPose();
        guiGraphics.disableScissor();
    }

    private void drawTitle(GuiGraphics guiGraphics) {
        String name = "Invalid state";
        ObjectArrayList<ThrusterArrayMultiblockData.GroupData> groups = getMultiblock().thrusters.groups;
        // Uses the same bounds check as selection, so an invalid id keeps the "Invalid state"
        // title.
        if (!(currentGroupId == -1 || currentGroupId >= groups.size())) {
            ThrusterArrayMultiblockData.GroupData groupData = groups.get(currentGroupId);
            if (groupData != null) {
                name = groupData.getName();
            } else if(currentGroupId == 0) {
                name = "Default";
            }
        }
        // Width is reduced by 15 so the title does not run under the delete button, and it is
        // drawn at 0.8 scale.
        drawScaledScrollingString(guiGraphics, Component.literal(name), 0, 2, IFancyFontRenderer.TextAlignment.CENTER,
            titleTextColor(), getScreenWidth() - 15, 0, false, 0.8F);
    }

    /**
     * Draws text centered within a given box.
     *
     * @param x      The X coordinate of the box to center within.
     * @param y      The Y coordinate of the box to center within.
     * @param width  The width of the box.
     * @param height The height of the box.
     * @param color  The color of the text.
     */
    private void drawCenteredText(GuiGraphics guiGraphics, Component text, int x, int y, int width, int height, int color) {
        // Text wider than the box less 4 pixels is scaled down to fit, e.g. width 116 and text 150
        // give a scale of 112 / 150, about 0.75; the vertical centering assumes an 8-pixel line
        // height at that scale.
        int textWidth = Minecraft.getInstance().font.width(text);
        float scale = 1f;
        if(textWidth > width - 4) {
            scale = (float) (width - 4) / textWidth;
        }
        drawScaledScrollingString(guiGraphics, text, x + (width - (int)(textWidth * scale)) / 2,
            y + (height - (int)(8 * scale)) / 2, IFancyFontRenderer.TextAlignment.LEFT,
            color, width, 0, false, scale);
    }
}

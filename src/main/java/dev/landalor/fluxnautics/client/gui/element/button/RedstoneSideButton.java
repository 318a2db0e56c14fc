/*
 * Configures the redstone mode of one relative side of a tile. The color supplier and
 * updateTooltip both read the tile's redstone config every time they run, so the button shows
 * whatever the config currently holds. Clicks and scrolls all go through cycle, which only selects
 * the side in the owning window and sends a packet; nothing here changes the mode on the client.
 * The neighbouring block's item is looked up once, in the constructor, and reused for drawing and
 * the tooltip.
 */
package dev.landalor.fluxnautics.client.gui.element.button;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneControlMode;
import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;
import dev.landalor.fluxnautics.client.gui.element.window.GuiRedstoneConfiguration;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.network.packets.PacketSetRedstoneMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mekanism.api.RelativeSide;
import mekanism.api.text.EnumColor;
import mekanism.api.text.TextComponentUtil;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.BasicColorButton;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.lib.ScrollIncrementer;
import mekanism.common.network.PacketUtils;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-side redstone mode button. Renders the side's mode color, shows the mode's hover text,
 * and on click cycles the mode (shift or right click = reverse), sending {@link PacketSetRedstoneMode}.
 */
public class RedstoneSideButton<TILE extends TileEntityMekanism & IRedstoneSideConfigurable> extends BasicColorButton {

    /**
     * Owning window; cycle marks this side as selected in it before sending the packet.
     */
    private final GuiRedstoneConfiguration<TILE, ?> window;
    private final TILE tile;
    private final RelativeSide side;
    /**
     * Gathers scroll deltas and reports whole steps; mouseScrolled cycles once per step and
     * ignores a zero result.
     */
    private final ScrollIncrementer scrollIncrementer = new ScrollIncrementer(true);
    /** The item for the block this side faces, so the grid reads physically (empty where air). */
    private final ItemStack otherBlockItem;
    /**
     * Cache for updateTooltip: the last line list and the Tooltip built from it, so an unchanged
     * list reuses the old Tooltip.
     */
    private List<Component> lastInfo = Collections.emptyList();
    @Nullable
    private Tooltip lastTooltip;

    public RedstoneSideButton(GuiRedstoneConfiguration<TILE, ?> window, IGuiWrapper gui, int x, int y,
                              RelativeSide side, TILE tile) {
        // The lambdas cast element back to this class because a lambda passed to super cannot
        // capture this yet. The first handler cycles forward unless Shift is held; the second
        // always cycles backward.
        super(gui, x, y, 22,
                () -> {
                    // GRAY for sides that can't be configured.
                    TileComponentRedstoneControl<?, ?> config = tile.getRedstoneConfig();
                    // Configurability is checked first, so getMode is only asked about sides that
                    // can be configured.
                    if (!config.isSideConfigurable(side)) return EnumColor.GRAY;
                    return config.getMode(side).color();
                },
                (element, mouseX, mouseY) -> ((RedstoneSideButton) element).cycle(!Screen.hasShiftDown()),
                (element, mouseX, mouseY) -> ((RedstoneSideButton) element).cycle(false));
        this.window = window;
        this.tile = tile;
        this.side = side;

        // A tile with no level gets an empty item, so no icon or neighbour line is shown.
        Level tileWorld = tile.getLevel();
        if (tileWorld != null) {
            // The relative side becomes a world direction through the tile's facing, and the
            // neighbour is one block that way.
            Direction globalSide = side.getDirection(tile.getDirection());
            BlockPos otherBlockPos = tile.getBlockPos().relative(globalSide);
            BlockState blockOnSide = tileWorld.getBlockState(otherBlockPos);
            // The hit point is the neighbour's centre moved half a block back toward this tile,
            // which puts it on the shared face. Air gives an empty stack.
            if (!blockOnSide.isAir()) {
                // Pick-block item of the neighbour, as if hit from the face pointing at this tile.
                otherBlockItem = blockOnSide.getCloneItemStack(
                        new BlockHitResult(otherBlockPos.getCenter().relative(globalSide.getOpposite(), 0.5), globalSide.getOpposite(), otherBlockPos, false),
                        tileWorld, otherBlockPos, Minecraft.getInstance().player);
            } else {
                otherBlockItem = ItemStack.EMPTY;
            }
        } else {
            otherBlockItem = ItemStack.EMPTY;
        }
    }

    /**
     * Returns false when the side is inert and otherwise returns the send result; callers here
     * ignore it.
     */
    private boolean cycle(boolean forward) {
        // Inert on unconfigurable sides and when digital override has locked the mode.
        if (!tile.getRedstoneConfig().isSideConfigurable(side) || tile.getRedstoneConfig().isDigitalOverride()) return false;
        window.select(side);
        return PacketUtils.sendToServer(PacketSetRedstoneMode.cycle(tile.getBlockPos(), side, forward));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isMouseOver(mouseX, mouseY) && scrollY != 0) {
            int shift = scrollIncrementer.scroll(scrollY);
            if (shift != 0) {
                // A positive step count cycles forward. Each step sends its own packet, so a shift
                // of 3 sends three cycle packets, and the scroll is consumed even when the side is
                // inert.
                boolean forward = shift > 0;
                for (int i = 0; i < Math.abs(shift); i++) cycle(forward);
                return true;
            }
        }
        // Reached when the button is not hovered, there is no vertical scroll, or no whole step
        // has built up yet.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
        if (!otherBlockItem.isEmpty()) {
            GuiUtils.renderItem(guiGraphics, otherBlockItem, getX() + 3, getY() + 3, 1, font(), null, true);
        }
    }

    /**
     * Lines come in a fixed order: side name, availability or mode with an inverted marker,
     * neighbour name, override lock, then the cycle hint.
     */
    public void updateTooltip(int mouseX, int mouseY) {
        List<Component> tooltipLines = new ArrayList<>(5);
        // Side name (e.g. "Bottom").
        tooltipLines.add(TextComponentUtil.build(side));
        TileComponentRedstoneControl<?, ?> config = tile.getRedstoneConfig();
        if (!config.isSideConfigurable(side)) {
            tooltipLines.add(FNLang.REDSTONE_SIDE_UNAVAILABLE.translate());
        } else {
            tooltipLines.add(config.getMode(side).text());
            if (config.isInverted(side)) {
                tooltipLines.add(TextComponentUtil.build(EnumColor.ORANGE, FNLang.REDSTONE_INVERTED.translate()));
            }
        }
        // The block on this side, if any.
        if (!otherBlockItem.isEmpty()) tooltipLines.add(otherBlockItem.getHoverName());
        if (config.isDigitalOverride()) {
            tooltipLines.add(TextComponentUtil.build(EnumColor.RED, FNLang.REDSTONE_OVERRIDE_LOCKED.translate()));
        }
        tooltipLines.add(FNLang.REDSTONE_CYCLE_HINT.translate());
        // List equality compares the components, so a new Tooltip is built only when a line's
        // content changes; setTooltip still runs on every call.
        if (!tooltipLines.equals(lastInfo)) {
            lastInfo = tooltipLines;
            lastTooltip = TooltipUtils.create(tooltipLines);
        }
        setTooltip(lastTooltip);
    }

}

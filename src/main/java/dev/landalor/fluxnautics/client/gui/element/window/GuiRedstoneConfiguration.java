package dev.landalor.fluxnautics.client.gui.element.window;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneControlMode;
import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;
import dev.landalor.fluxnautics.client.gui.element.GuiScrollDropdown;
import dev.landalor.fluxnautics.client.gui.element.button.RedstoneSideButton;
import dev.landalor.fluxnautics.lang.FNLang;
import dev.landalor.fluxnautics.network.packets.PacketSetRedstoneMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import mekanism.api.RelativeSide;
import mekanism.api.text.EnumColor;
import mekanism.api.text.TextComponentUtil;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.network.PacketUtils;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.EnumUtils;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Redstone Control window: a six-cube side selector with a control-mode dropdown beneath it,
 * revealed by hovering a configurable side, plus invert and reset-all buttons.
 */
public class GuiRedstoneConfiguration<TILE extends TileEntityMekanism & IRedstoneSideConfigurable,
        MODE extends Enum<MODE> & IRedstoneControlMode<? super TILE>> extends GuiWindow {

    /** Hover dwell (ms) before the dropdown opens on a side. Suppresses accidental flicker. */
    private static final long HOVER_OPEN_DELAY_MS = 450;
    /** Grace (ms) after the cursor leaves a side/dropdown before it closes, so diagonal moves stick. */
    private static final long CLOSE_GRACE_MS = 400;

    /**
     * Must stay equal to the 156 that GuiRedstoneConfigurationTab.createWindow hardcodes when
     * centering this window; change both together.
     */
    private static final int WINDOW_WIDTH = 156;

    private static final int WINDOW_HEIGHT = 170;
    private static final int DROPDOWN_X = 4;
    private static final int DROPDOWN_WIDTH = 148;

    // rows visible in the dropdown box
    private static final int DROPDOWN_VISIBLE_ROWS = 4;

    /**
     * The dropdown's top sits at WINDOW_HEIGHT - DROPDOWN_HEIGHT = 170 - 53 = 117, which leaves
     * 5px below the button strip (it ends at 96 + 16 = 112).
     */
    private static final int DROPDOWN_HEIGHT = 53;
    // Cubes' bottom row is at y=70 and row pitch is 23, ending at 93; the button strip sits just below at y=96
    private static final int STRIP_Y = 96;
    private static final int STRIP_HEIGHT = 16;
    // 2px gap between the invert and reset buttons so they aren't rammed together
    private static final int INVERT_X = 4;
    /**
     * 4 + 88 = 92, so the reset button starts 2px later at 94. It ends at 94 + 58 = 152, leaving
     * the same 4px margin as the left side in the 156px window. The strip spans 148px in total,
     * the same as DROPDOWN_WIDTH.
     */
    private static final int INVERT_WIDTH = 88;
    private static final int RESET_X = 94;
    private static final int RESET_WIDTH = 58;

    private final Map<RelativeSide, RedstoneSideButton<TILE>> sideButtons = new EnumMap<>(RelativeSide.class);
    private final TILE tile;
    private final TileComponentRedstoneControl<TILE, MODE> config;
    private final GuiScrollDropdown<MODE> dropdown;
    private final MekanismButton resetButton;
    private final InvertButton invertButton;
    @Nullable
    private final Consumer<Boolean> windowStateListener;
    /** the side the dropdown is currently showing the mode for */
    private RelativeSide selected;
    /** the side the cursor is currently dwelling on (drives the open delay) */
    @Nullable
    private RelativeSide revealSide;
    /** when the cursor started dwelling on {@link #revealSide} */
    private long hoverStart;
    /** when the cursor first left the side/dropdown (drives the close grace), -1 while still on it */
    private long leaveStart = -1;

    public GuiRedstoneConfiguration(IGuiWrapper gui, int x, int y, TILE tile,
            TileComponentRedstoneControl<TILE, MODE> config, @Nullable Consumer<Boolean> windowStateListener) {
        // Built with WindowType.UNSPECIFIED, the same key the tab returns from getNextWindowData.
        super(gui, x, y, WINDOW_WIDTH, WINDOW_HEIGHT, SelectedWindowData.WindowType.UNSPECIFIED);
        this.tile = tile;
        this.config = config;
        this.windowStateListener = windowStateListener;
        this.interactionStrategy = InteractionStrategy.ALL;
        // default the dropdown to a configurable side; fall back to FRONT only if none configurable
        RelativeSide initial = null;
        // The first configurable side in EnumUtils.SIDES order becomes the initial selection.
        for (RelativeSide side : EnumUtils.SIDES) {
            if (config.isSideConfigurable(side)) {
                initial = side;
                break;
            }
        }
        // The FRONT fallback is harmless if FRONT is not configurable, because sendSetMode and
        // toggleInversion send nothing for a non-configurable side.
        this.selected = initial == null ? RelativeSide.FRONT : initial;

        // six-cube side cluster
        addSideButton(RelativeSide.TOP, 67, 24);
        addSideButton(RelativeSide.LEFT, 44, 47);
        addSideButton(RelativeSide.FRONT, 67, 47);
        addSideButton(RelativeSide.RIGHT, 90, 47);
        addSideButton(RelativeSide.BACK, 44, 70);
        addSideButton(RelativeSide.BOTTOM, 67, 70);

        // dropdown shown for the dwelled side
        this.dropdown = addChild(new GuiScrollDropdown<MODE>(gui(), relativeX + DROPDOWN_X, relativeY + WINDOW_HEIGHT - DROPDOWN_HEIGHT,
                DROPDOWN_WIDTH, java.util.List.of(config.getModeClass().getEnumConstants()),
                () -> getMode(selected),
                mode -> mode.shortText(),
                mode -> List.of(mode.text()),
                mode -> sendSetMode(selected, mode), DROPDOWN_VISIBLE_ROWS));
        // hidden until its side is dwelled on (hover auto-opens it below)
        dropdown.visible = false;

        // invert + reset-all share the row beneath the cubes; 2px gap between them so they
        // read as two separate squares. The reset gates on digital override.
        this.invertButton = addChild(new InvertButton(gui(), relativeX + INVERT_X, relativeY + STRIP_Y, INVERT_WIDTH, STRIP_HEIGHT));
        this.resetButton = addChild(new MekanismButton(gui(), relativeX + RESET_X, relativeY + STRIP_Y, RESET_WIDTH, STRIP_HEIGHT,
                FNLang.REDSTONE_RESET_ALL.translate(), (element, mouseX, mouseY) -> sendResetAll()));
        resetButton.setTooltip(FNLang.REDSTONE_RESET_HINT);

        // The listener is told true here and false in close(), so each window reports open and
        // close once each.
        if (windowStateListener != null) {
            windowStateListener.accept(true);
        }
    }

    private void addSideButton(RelativeSide side, int xPos, int yPos) {
        RedstoneSideButton<TILE> button = addChild(new RedstoneSideButton<>(this, gui(),
                relativeX + xPos, relativeY + yPos, side, tile));
        this.sideButtons.put(side, button);
    }

    @Override
    public void close() {
        super.close();
        if (windowStateListener != null) {
            windowStateListener.accept(false);
        }
    }

    /** Select the side whose control mode the dropdown displays. */
    public void select(@Nullable RelativeSide side) {
        // A null side is ignored, so the previous selection stays.
        if (side != null) {
            this.selected = side;
        }
    }

    private MODE getMode(RelativeSide side) {
        return config.getMode(side);
    }

    private boolean sendSetMode(RelativeSide side, MODE mode) {
        if (!config.isDigitalOverride() && config.isSideConfigurable(side)) {
            // The mode travels by ordinal, so the server must decode it against the same enum
            // constant order.
            return PacketUtils.sendToServer(PacketSetRedstoneMode.setMode(tile.getBlockPos(), side, mode.ordinal()));
        }
        return false;
    }

    private boolean toggleInversion() {
        // Acts on the selected side, the one the dropdown last showed, not on whatever side is
        // under the cursor.
        if (!config.isDigitalOverride() && config.isSideConfigurable(selected)) {
            // Sends the opposite of the client's current view of the inversion. If that view is
            // stale, the server receives the value it already has.
            return PacketUtils.sendToServer(PacketSetRedstoneMode.setInverted(tile.getBlockPos(), selected, !config.isInverted(selected)));
        }
        return false;
    }

    private boolean sendResetAll() {
        // digital override forbids touching the per-side config
        if (config.isDigitalOverride()) {
            return false;
        }
        return PacketUtils.sendToServer(PacketSetRedstoneMode.resetAll(tile.getBlockPos()));
    }

    private Component invertLabel() {
        boolean inverted = config.isInverted(selected);
        return TextComponentUtil.build(inverted ? EnumColor.BRIGHT_GREEN : EnumColor.GRAY,
                FNLang.REDSTONE_INVERT.translate(), ": ", inverted ? "ON" : "OFF");
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, FNLang.REDSTONE_CONTROL.translate(), 5);
        if (config.isDigitalOverride()) {
            guiGraphics.drawString(font(), TextComponentUtil.build(EnumColor.RED, FNLang.REDSTONE_OVERRIDE_ACTIVE.translate()),
                    relativeX + 5, relativeY + 15, 0xFFFFFF, false);
        }
        // The hover state machine only advances while the foreground renders, so the dwell and
        // grace timers are measured between render frames.
        updateHoverReveal(mouseX, mouseY);
    }

    /**
     * Drive the dwell + grace state machine from the cursor. The dropdown opens only after the cursor
     * rests on a side for {@link #HOVER_OPEN_DELAY_MS} (so flicking across the cube stays clean), and
     * only closes once it has been away from BOTH the dwelled side and the open dropdown for
     * {@link #CLOSE_GRACE_MS}. That keeps the open list stable while you read it, yet lets you sweep
     * diagonally from a side onto the dropdown without it blinking shut.
     */
    private void updateHoverReveal(double mouseX, double mouseY) {
        RelativeSide hovered = getHoveredConfigurableSide(mouseX, mouseY);
        // Checks visibility first, so a hidden dropdown's bounds never count as hovered.
        boolean overDropdown = dropdown.visible && dropdown.isMouseOver(mouseX, mouseY);
        if (hovered != null) {
            // on a side: cancel any pending close, (re)start the dwell timer on side change
            leaveStart = -1;
            if (hovered != revealSide) {
                // moved onto a new side: restart the dwell timer here
                revealSide = hovered;
                hoverStart = Util.getMillis();
            } else if ((!dropdown.visible || selected != hovered) && Util.getMillis() - hoverStart >= HOVER_OPEN_DELAY_MS) {
                reveal(hovered);
            }
        } else if (overDropdown) {
            // over the open dropdown: keep it, no pending close
            leaveStart = -1;
            // Clearing revealSide means that coming back to a side from the dropdown restarts the
            // dwell from zero.
            revealSide = null;
        } else if (dropdown.visible) {
            // off both: start (or continue) the close grace; close once it elapses
            if (leaveStart == -1) {
                leaveStart = Util.getMillis();
            } else if (Util.getMillis() - leaveStart >= CLOSE_GRACE_MS) {
                hideDropdown();
            }
        } else {
            // nothing open and off every side: reset dwell tracking
            revealSide = null;
            leaveStart = -1;
        }
    }

    private void reveal(RelativeSide side) {
        // drop any lingering popup first so only one opens at a time, then pop open for this side
        dropdown.setOpen(false);
        select(side);
        dropdown.visible = true;
        dropdown.setOpen(true);
    }

    private void hideDropdown() {
        dropdown.setOpen(false);
        dropdown.visible = false;
        // Clears all tracking, so the next hover starts a fresh dwell.
        revealSide = null;
        leaveStart = -1;
    }

    /** The configurable side button under the cursor right now, or null if none / digital-overridden. */
    @Nullable
    private RelativeSide getHoveredConfigurableSide(double mouseX, double mouseY) {
        // Under digital override no side counts as hovered. Nothing reveals, and an open dropdown
        // gets closed after the grace period unless the cursor is over it.
        if (config.isDigitalOverride()) {
            return null;
        }
        // EnumMap iterates in RelativeSide order, so if two buttons report the cursor, the earlier
        // side wins.
        for (Map.Entry<RelativeSide, RedstoneSideButton<TILE>> entry : sideButtons.entrySet()) {
            if (entry.getValue().isMouseOver(mouseX, mouseY) && config.isSideConfigurable(entry.getKey())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Invert button; click toggles the selected side's inversion. */
    private class InvertButton extends MekanismButton {

        /**
         * Cache of the last tooltip lines. The Tooltip object is rebuilt only when the lines
         * change, not on every hover frame.
         */
        private List<Component> lastInfo = Collections.emptyList();
        @Nullable
        private Tooltip lastTooltip;

        private InvertButton(IGuiWrapper gui, int x, int y, int width, int height) {
            // base label; the live ON/OFF state is set by renderForeground (override below)
            super(gui, x, y, width, height, Component.empty(),
                    (element, mouseX, mouseY) -> GuiRedstoneConfiguration.this.toggleInversion());
        }

        @Override
        public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            // refresh the ON/OFF label every frame
            setMessage(invertLabel());
            super.renderForeground(guiGraphics, mouseX, mouseY);
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            List<Component> lines = new ArrayList<>(2);
            // Names the selected side so it is clear which side a click would toggle.
            lines.add(TextComponentUtil.build(EnumColor.WHITE, FNLang.REDSTONE_INVERT.translate(), " (", selected, ")"));
            if (config.isDigitalOverride()) {
                lines.add(TextComponentUtil.build(EnumColor.RED, FNLang.REDSTONE_OVERRIDE_LOCKED.translate()));
            } else {
                lines.add(FNLang.REDSTONE_INVERT_HINT.translate());
            }
            // List.equals compares the lines element by element using Component equality.
            if (!lines.equals(lastInfo)) {
                lastInfo = lines;
                lastTooltip = TooltipUtils.create(lines);
            }
            setTooltip(lastTooltip);
        }
    }
}

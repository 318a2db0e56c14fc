package dev.landalor.fluxnautics.client.gui.element.window;

import dev.landalor.fluxnautics.api.content.redstone.IRedstoneControlMode;
import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;
import dev.landalor.fluxnautics.lang.FNLang;

import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/**
 * Redstone Control tab: a creator tab that opens the redstone window ({@link GuiRedstoneConfiguration}).
 *
 * @param <TILE> the side-configurable tile type this tab configures
 * @param <MODE> the control-mode enum for that tile
 */
public class GuiRedstoneConfigurationTab<TILE extends TileEntityMekanism & IRedstoneSideConfigurable,
        MODE extends Enum<MODE> & IRedstoneControlMode<? super TILE>> extends GuiWindowCreatorTab<TILE, GuiRedstoneConfigurationTab<TILE, MODE>> {

    /** The redstone window is keyed by {@code UNSPECIFIED}. */
    private static final SelectedWindowData WINDOW_DATA = SelectedWindowData.UNSPECIFIED;

    /**
     * Handed unchanged to every window this tab creates.
     */
    private final TileComponentRedstoneControl<TILE, MODE> config;
    @Nullable
    private final Consumer<Boolean> windowStateListener;

    /**
     * The tab sits at x = gui.getXSize(), just past the right edge of the GUI, at y = 137, and is
     * 26 wide by 18 tall.
     */
    public GuiRedstoneConfigurationTab(IGuiWrapper gui, TILE tile, TileComponentRedstoneControl<TILE, MODE> config,
            @Nullable Consumer<Boolean> windowStateListener, Supplier<GuiRedstoneConfigurationTab<TILE, MODE>> elementSupplier) {
        // Mekanism's redstone control icon, placed at the right edge of the GUI
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "redstone_control_disabled.png"), gui, tile,
                gui.getXSize(), 137, 26, 18, false, elementSupplier);
        setTooltip(FNLang.REDSTONE_SIDES_HINT);
        this.config = config;
        this.windowStateListener = windowStateListener;
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_REDSTONE_CONTROL);
    }

    /**
     * For a GUI 176 wide, (176 - 156) / 2 = 10, plus 240 gives x = 250. The 156 must match the
     * window's WINDOW_WIDTH.
     */
    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        // the 156px wide window, shifted 240px right of the centered position, at a fixed height
        return new GuiRedstoneConfiguration<>(gui(), (getGuiWidth() - 156) / 2 + 240, 80, dataSource, config, windowStateListener);
    }

    /**
     * Every open uses the same UNSPECIFIED key, matching the WindowType the window itself passes
     * to GuiWindow.
     */
    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}

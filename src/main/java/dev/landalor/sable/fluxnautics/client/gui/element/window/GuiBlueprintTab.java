/*
 * Side tab on an assembly terminal GUI that opens the blueprint window. Opening first finds the
 * client sub-level that contains the terminal and reports its id through the sublevel consumer. It
 * then builds a GuiBlueprintWindow that shares the tab's blueprint data supplier.
 */
package dev.landalor.sable.fluxnautics.client.gui.element.window;

import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.BlueprintDataPacket;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.util.MekanismUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

public class GuiBlueprintTab<F extends AssemblyTerminalBlockEntity> extends GuiWindowCreatorTab<AssemblyTerminalBlockEntity, GuiBlueprintTab<AssemblyTerminalBlockEntity>> {

    // Shared window data for every window this tab opens
    private static final SelectedWindowData WINDOW_DATA = new SelectedWindowData(SelectedWindowData.WindowType.UNSPECIFIED);

    @NotNull
    private final Supplier<BlueprintDataPacket> dataSupplier;

    @NotNull
    private final Consumer<UUID> sublevelConsumer;

    public GuiBlueprintTab(IGuiWrapper gui, AssemblyTerminalBlockEntity tile, Supplier<GuiBlueprintTab<AssemblyTerminalBlockEntity>> elementSupplier, @NonNull Supplier<BlueprintDataPacket> dataSupplier, @NonNull Consumer<UUID> sublevelConsumer) {
        // The tab sits 26 pixels left of the GUI at y 62, is 26 by 18, and uses Mekanism's visuals
        // texture.
        super(MekanismUtils.getResource(MekanismUtils.ResourceType.GUI, "visuals.png"), gui, tile, -26, 62, 26, 18, true, elementSupplier);
        setTooltip(FNLang.EMITTER_CONFIG);
        this.dataSupplier = dataSupplier;
        this.sublevelConsumer = sublevelConsumer;
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_VISUALS);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        // The cast lets the terminal be passed to Sable's lookup for the sub-level that holds it.
        ClientSubLevel subLevel = Sable.HELPER.getContainingClient((BlockEntity)dataSource);
        // Outside a sub-level no window is built and the consumer is not called.
        if (subLevel == null) return null;
        sublevelConsumer.accept(subLevel.getUniqueId());
        // x is (GUI width - 156) / 2, so a GUI width of 176 gives (176 - 156) / 2 = 10.
        return new GuiBlueprintWindow(gui(), (getGuiWidth() - 156) / 2, 15, dataSource, windowData, subLevel, dataSupplier);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return WINDOW_DATA;
    }
}

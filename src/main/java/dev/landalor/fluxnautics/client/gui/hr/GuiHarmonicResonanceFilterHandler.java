package dev.landalor.fluxnautics.client.gui.hr;

import dev.landalor.fluxnautics.client.gui.element.filter.GuiHRItemStackFilter;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.index.HarmonicResonanceFilter;
import dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiTextScrollList;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Screen listing a harmonizer's resonance filters. Clicking a row opens that filter for editing,
 * and the button beside the list opens the filter type selection for a new one.
 */
public class GuiHarmonicResonanceFilterHandler<TILE extends ForcefieldHarmonizerBlockEntity> extends GuiMekanismTile<TILE, MekanismTileContainer<TILE>> {

    private GuiTextScrollList filterList;

    public GuiHarmonicResonanceFilterHandler(MekanismTileContainer<TILE> container, Inventory inv, Component title) {
        super(container, inv, title);
        // Wide enough for the 215 px power bar at x 10, and tall enough to fit the list and bar
        // above the player inventory.
        imageWidth = 235;
        imageHeight += 60;
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        filterList = addRenderableWidget(new GuiTextScrollList(this, 10, 18, 125, 100) {
            @Override
            public void onClick(double mouseX, double mouseY, int button) {
                super.onClick(mouseX, mouseY, button);
                // A row works like a button: the selection only picks which filter to open.
                if (hasSelection()) {
                    openFilter(getSelection());
                    clearSelection();
                }
            }
        });
        // Below the energy slot, level with the bottom of the list.
        addRenderableWidget(new MekanismButton(this, 140, 98, 85, 20, MekanismLang.BUTTON_NEW_FILTER.translate(),
                (element, mouseX, mouseY) -> {
                    addWindow(new GuiHarmonicResonanceFilterSelect(this, tile));
                    return true;
                }));
        updateFilterList();
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Filters can change from other players or computers, so the list follows the tile.
        updateFilterList();
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    private void updateFilterList() {
        List<String> names = new ArrayList<>();
        for (HarmonicResonanceFilter<?> filter : tile.getFilterManager().getFilters()) {
            names.add(describe(filter));
        }
        filterList.setText(names);
    }

    /**
     * Opens the edit window for the filter at the given list index, if it is of a kind with one.
     */
    private void openFilter(int index) {
        List<HarmonicResonanceFilter<?>> filters = tile.getFilterManager().getFilters();
        if (index < filters.size() && filters.get(index) instanceof HarmonicResonanceItemStackFilter filter) {
            addWindow(GuiHRItemStackFilter.edit(this, tile, filter));
        }
    }

    /**
     * The target item's name, or "-" with no target; disabled filters are shown in brackets.
     */
    private static String describe(HarmonicResonanceFilter<?> filter) {
        String name = "-";
        if (filter instanceof HarmonicResonanceItemStackFilter itemFilter) {
            ItemStack stack = itemFilter.getItemStack();
            if (!stack.isEmpty()) {
                name = stack.getItem().getName(stack).getString();
            }
        }
        return filter.isEnabled() ? name : "[" + name + "]";
    }
}

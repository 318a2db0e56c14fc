/*
 * Builds the thruster-array controller screen, which edits thruster groups held by the
 * controller's multiblock. getGroups copies the multiblock's group list into currentGroups,
 * rebuilds groupIds as positions 0..n-1 and pushes one label per group into the scroll list.
 * Picking a list entry routes through onGroupSelected to the settings panel, and selectGroup
 * drives both the list highlight and the panel. onAddGroup creates a group locally, sends its
 * colour to the server, refreshes the list and selects the new last entry. Throughout the screen,
 * a group is identified by its position in that list.
 */
package dev.landalor.fluxnautics.client.gui;

import dev.landalor.fluxnautics.client.gui.element.custom.group.GuiGroupScreen;
import dev.landalor.fluxnautics.client.gui.element.scroll.GuiGroupScrollList;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.network.packets.PacketUpdateGroupSettings;
import dev.landalor.fluxnautics.util.SFColors;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.GuiElementHolder;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiEnergyGauge;
import mekanism.client.gui.element.gauge.GuiTankGauge;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.MekanismLang;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.util.text.EnergyDisplay;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

/**
 * Thruster Array UI: a left rail with energy and chemical gauges, a scroll list of group
 * names, and on the right the selected group's settings panel. The button below the list
 * adds a group and refreshes the list.
 */
public class GuiThrusterArrayScreen extends GuiMekanismTile<ThrusterArrayControllerBlockEntity, MekanismTileContainer<ThrusterArrayControllerBlockEntity>> {

    private GuiGroupScrollList scrollList;
    private GuiGroupScreen groupScreen;

    /**
     * Holds a copy of the multiblock's groups taken by getGroups; it changes only when getGroups
     * runs again.
     */
    private final List<ThrusterArrayMultiblockData.GroupData> currentGroups = new ObjectArrayList<>();
    /**
     * Stays null until the first getGroups call, and onGroupSelected checks for that before using
     * it.
     */
    private List<Integer> groupIds; // indices into currentGroups

    public GuiThrusterArrayScreen(MekanismTileContainer<ThrusterArrayControllerBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
        imageHeight += 32;
        imageWidth = 266;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();

        // Energy tab.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
                MekanismLang.USING.translate(EnergyDisplay.of(tile.getMultiblock().getEnergyUsed())),
                MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getMultiblock().energyContainer.getNeeded())))));

        // Gauges stacked in a narrow rail at the left edge: energy first, chemical directly below.
        addRenderableWidget(new GuiEnergyGauge(new GuiEnergyGauge.IEnergyInfoHandler() {
            // The gauge reads the multiblock's energy container on every query instead of holding
            // values.
            @Override public long getEnergy()    { return tile.getMultiblock().energyContainer.getEnergy(); }
            @Override public long getMaxEnergy() { return tile.getMultiblock().energyContainer.getMaxEnergy(); }
        }, GaugeType.SMALL_MED, this, 5, 7, 16, 46));
        // The chemical gauge spans y = 61 to 107, leaving an 8-pixel gap below the energy gauge,
        // which ends at 7 + 46 = 53.
        addRenderableWidget(new GuiChemicalGauge(new GuiTankGauge.ITankInfoHandler<IChemicalTank>() {
            @Override public IChemicalTank getTank() { return tile.getMultiblock().chemicalTank; }
            @Override public int getTankIndex()      { return 0; }
        }, GaugeType.SMALL_MED, this, 5, 61, 16, 46));

        // Left column: scroll list + add button.
        addRenderableWidget(new GuiElementHolder(this, 24, 7, 116, 100));
        // The holder added just before (24, 7, 116 by 100) frames both this 83-high list, which
        // ends at y = 90, and the 16-high add button from y = 90 to 106.
        scrollList = addRenderableWidget(new GuiGroupScrollList(this, 24, 7, 116, 83, this::onGroupSelected));
        // Must run after scrollList is assigned, because getGroups writes the labels into it.
        getGroups();

        // Right panel: group settings.
        groupScreen = addRenderableWidget(new GuiGroupScreen(this, 144, 7));
        // The panel starts on index 0 before the user picks anything.
        groupScreen.setGroupId(0);

        // Add group button along the bottom of the left column.
        addRenderableWidget(new MekanismButton(this, 24, 90, 116, 16,
                Component.translatable("gui.fluxnautics.button.add_group"),
                (element, mouseX, mouseY) -> {
                    onAddGroup();
                    return true;
                }));
    }

    private void onGroupSelected(int index) {
        // Ignores indexes outside the current groupIds range, including any selection that arrives
        // before getGroups has run.
        if (groupIds != null && index >= 0 && index < groupIds.size()) {
            groupScreen.setGroupId(index);
        }
    }

    /** Selects a group by its index in the array: list highlight + settings panel. */
    public void selectGroup(int index) {
        // The null checks allow calls before addGuiElements has created the list and the panel.
        if (scrollList != null) {
            scrollList.setSelected(index);
        }
        if (groupScreen != null) {
            groupScreen.setGroupId(index);
        }
    }

    private void onAddGroup() {
        var multiblock = tile.getMultiblock();
        // The new id is the current group count; for example, three groups (ids 0–2) give id 3.
        int nextId = multiblock.thrusters.groups.size();
        // The group is created on the client multiblock and coloured at once; the same colour is
        // then sent to the server as a single "color" setting for that id.
        var group = multiblock.thrusters.getOrCreateGroup(nextId);
        group.colorConfig.set(SFColors.MEDIA_OURPLE);
        CompoundTag tag = new CompoundTag();
        tag.putInt("color", SFColors.MEDIA_OURPLE);
        PacketDistributor.sendToServer(new PacketUpdateGroupSettings(tile.getBlockPos(), nextId, "color", tag));
        // The list is refreshed before selecting so that currentGroups includes the new group.
        // Selecting size - 1 then picks the last entry, which equals nextId when the new group was
        // appended.
        getGroups();
        selectGroup(currentGroups.size() - 1);
    }

    public void getGroups() {
        var multiblock = tile.getMultiblock();
        currentGroups.clear();
        currentGroups.addAll(multiblock.thrusters.groups);
        // groupIds is simply 0..n-1 over currentGroups; for example, three groups give [0, 1, 2].
        groupIds = IntStream.range(0, currentGroups.size())
                .collect(IntArrayList::new, IntArrayList::add, IntList::addAll);
        List<String> groupNames = new ArrayList<>();
        for (int id : groupIds) {
            // Each label pairs the name with its index, so a group named Main at index 2 shows as
            // "Main (2)".
            groupNames.add(String.format("%s (%d)", currentGroups.get(id).getName(), id));
        }
        scrollList.setText(groupNames);
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Only the title is drawn here, at titleLabelY, before the base class's foreground pass;
        // no inventory label is rendered.
        drawTitleText(guiGraphics, title, titleLabelY);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }
}

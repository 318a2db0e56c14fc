/*
 * Builds the thruster array controller's screen. It shows the multiblock's energy and chemical
 * gauges, a scrolling list of thruster groups with a detail panel beside it, and a button that
 * adds a group. getGroups copies the multiblock's group list into this screen and labels each
 * entry with its position. That position is used as the group id for selection and for the detail
 * panel. Adding a group creates it on the client copy, sends its color to the server, rebuilds the
 * list and then selects the new entry.
 */
package dev.landalor.sable.fluxnautics.client.gui;

import dev.landalor.sable.fluxnautics.client.gui.element.custom.group.GuiGroupScreen;
import dev.landalor.sable.fluxnautics.client.gui.element.scroll.GuiGroupScrollList;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.network.packets.PacketUpdateGroupSettings;
import dev.landalor.sable.fluxnautics.common.util.SFColors;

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

public class GuiThrusterArrayScreen extends GuiMekanismTile<ThrusterArrayControllerBlockEntity, MekanismTileContainer<ThrusterArrayControllerBlockEntity>> {

    private GuiGroupScrollList scrollList;
    private GuiGroupScreen groupScreen;

    /**
     * A snapshot of the multiblock's groups; it changes only when getGroups runs.
     */
    private final List<ThrusterArrayMultiblockData.GroupData> currentGroups = new ObjectArrayList<>();
    /**
     * Holds 0..n-1 for the n groups in the snapshot. It stays null until getGroups runs, so
     * selection depends on addGuiElements having run first.
     */
    private List<Integer> groupIds;

    public GuiThrusterArrayScreen(MekanismTileContainer<ThrusterArrayControllerBlockEntity> container, Inventory inv, Component title) {
        super(container, inv, title);
        dynamicSlots = true;
        // Adds 32 pixels of height; the width is fixed at 266.
        imageHeight += 32;
        imageWidth = 266; // wide
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
                MekanismLang.USING.translate(EnergyDisplay.of(tile.getMultiblock().getEnergyUsed())),
                MekanismLang.NEEDED.translate(EnergyDisplay.of(tile.getMultiblock().energyContainer.getNeeded()))
        )));
        // The handler reads the multiblock's energy container on every call, so the gauge tracks
        // live values.
        addRenderableWidget(new GuiEnergyGauge(new GuiEnergyGauge.IEnergyInfoHandler() {
            @Override
            public long getEnergy() {
                return tile.getMultiblock().energyContainer.getEnergy();
            }

            @Override
            public long getMaxEnergy() {
                return tile.getMultiblock().energyContainer.getMaxEnergy();
            }
        }, GaugeType.SMALL_MED, this, 5, 7, 16, 46));

        addRenderableWidget(new GuiChemicalGauge(new GuiTankGauge.ITankInfoHandler<IChemicalTank>() {
            @Override
            public IChemicalTank getTank() {
                // The chemical gauge shows the multiblock's single chemical tank, which is
                // reported as index 0.
                return tile.getMultiblock().chemicalTank;
            }

            @Override
            public int getTankIndex() {
                return 0;
            }
        }, GaugeType.SMALL_MED, this, 5, 61, 16, 46));

        // A backdrop 100 pixels tall that covers both the 83-pixel list and the 16-pixel add
        // button beneath it at y 90.
        addRenderableWidget(new GuiElementHolder(this, 24, 7, 116, 100));

        // Must be assigned before getGroups, because getGroups writes the entry names into this
        // list.
        scrollList = addRenderableWidget(new GuiGroupScrollList(this, 24, 7, 116, 83, this::onGroupSelected));

        getGroups();

        groupScreen = addRenderableWidget(new GuiGroupScreen(this, 144, 7));
        // The detail panel opens on group 0 whether or not any group exists.
        groupScreen.setGroupId(0);

        addRenderableWidget(new MekanismButton(this, 24, 90, 116, 16,  Component.translatable("gui.fluxnautics.button.add_group"), (element, mouseX, mouseY) -> {
            onAddGroup();
            return true;
        }));
    }

    private void onGroupSelected(int index) {
        // Rejects indexes outside the snapshot; an accepted index goes straight to the panel as
        // the group id.
        if (index >= 0 && index < groupIds.size()) {
            this.groupScreen.setGroupId(index);
        }
    }

    private void onAddGroup() {
        // The new id is the current group count, e.g. with groups 0, 1 and 2 present the new group
        // gets id 3.
        int nextId = tile.getMultiblock().thrusters.groups.size();

        ThrusterArrayMultiblockData.GroupData group = tile.getMultiblock().thrusters.getOrCreateGroup(nextId);
        // Colors the group on the client copy so the new entry shows up before any server update
        // arrives.
        group.colorConfig.set(SFColors.MEDIA_OURPLE);
        CompoundTag tag = new CompoundTag();
        tag.putInt("color", SFColors.MEDIA_OURPLE);

        // Sends only the "color" setting; the packet carries the key and a tag holding the value
        // under the same key.
        PacketDistributor.sendToServer(new PacketUpdateGroupSettings(tile.getBlockPos(), nextId, "color", tag));

        // Rebuilds the list so the new entry exists before it is selected.
        getGroups();

        scrollList.setSelected(nextId);
        groupScreen.setGroupId(nextId);
    }

    public void getGroups() {
        ThrusterArrayMultiblockData multiblock = tile.getMultiblock();
        this.currentGroups.clear();
        this.currentGroups.addAll(multiblock.thrusters.groups);
        // Builds the ids 0..size-1, e.g. three groups give [0, 1, 2].
        this.groupIds = IntStream.range(0, currentGroups.size()).collect(IntArrayList::new,IntArrayList::add, IntList::addAll);
        List<String> groupNames = new ArrayList<>();
        for (int id : groupIds) {
            ThrusterArrayMultiblockData.GroupData data = currentGroups.get(id);
            // Each label is the group name followed by its id, e.g. "Name (2)".
            groupNames.add(String.format("%s (%d)", data.getName(), id));
        }
        this.scrollList.setText(groupNames);
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draws only the title at titleLabelY; this screen draws no inventory label.
        drawTitleText(guiGraphics, title, titleLabelY);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

}

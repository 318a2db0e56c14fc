/*
 * Client-side overlay panel that shows one toggle switch per registered force group, each with a
 * small counter screen to its left giving the number of point forces the server data holds for
 * that group. Flipping a switch adds or removes the group's id in the tile's blueprint config
 * directly on the client, then sends the whole config to the server. Server data is fetched from
 * the supplier once in the constructor and again after each foreground render, so counters drawn
 * in a frame show the value fetched at the end of the previous one.
 */
package dev.landalor.fluxnautics.client.gui.element;

import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.UpdateBlueprintConfigPacket;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.GuiScreenSwitch;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.NonNull;

public class GuiBlueprintConfigWidget extends GuiInnerScreen {

    private final AssemblyTerminalBlockEntity tile;
    private Supplier<BlueprintDataPacket> serverDataSupplier;
    private BlueprintDataPacket serverData;

    public GuiBlueprintConfigWidget(IGuiWrapper gui, int x, int y, int width, int height, AssemblyTerminalBlockEntity tile, @NonNull Supplier<BlueprintDataPacket> dataSupplier) {
        super(gui, x, y, width, height);
        this.tile = tile;
        this.serverDataSupplier = dataSupplier;
        this.serverData = dataSupplier.get();
        this.isOverlay = true;
        // The diagram origin is raised 25 px so that the first row, at offset 32, lands 7 px below
        // the panel's top.
        addForceToggleWidgets(gui, this.relativeX, this.relativeY-25);
    }

    private void addForceToggleWidgets(IGuiWrapper gui, int diagramX, int diagramY) {
        int i = 0;
        for (var forceGroup : ForceGroups.REGISTRY) {
            // Rows are 24 px apart starting at 32: the first group sits at 32, the second at 56,
            // the third at 80.
            int yOffset = 24 * (i + 1) + 8;
            int xOffset = 36;
            var groupId = ForceGroups.REGISTRY.getKey(forceGroup);
            // Alpha is forced to full so the group color stays visible even when its stored value
            // has no alpha bits.
            int groupColor = 0xFF000000 | forceGroup.color();
            var name = MutableComponent.create(forceGroup.name().getContents()).withColor(groupColor);
            // The switch state is read live from the config set on every query, so it also
            // reflects changes made elsewhere.
            GuiScreenSwitch widget = new GuiScreenSwitch(gui, diagramX + xOffset, diagramY + yOffset, 80, name,
                () -> tile.blueprintConfig.enabledForceGroups().contains(groupId),
                (element, mouseX, mouseY) -> {
                    if (tile.blueprintConfig.enabledForceGroups().contains(groupId)) {
                        tile.blueprintConfig.enabledForceGroups().remove(groupId);
                    } else {
                        tile.blueprintConfig.enabledForceGroups().add(groupId);
                    }
                    // Sent only after the set has been mutated, so the packet carries the new
                    // state.
                    sync();
                    return true;
                });
            // Counter screen is 32 px wide and sits directly left of its switch, shifted down 1
            // px.
            addChild(new GuiInnerScreen(gui, diagramX+xOffset-32, diagramY + yOffset + 1, 32, 20,
                ()->{
                    List<Component> list = new ArrayList<>();
                    // Until server data exists, the counter shows nothing rather than a zero.
                    if (serverData == null) return list;
                    List<QueuedForceGroup.PointForce> forces = serverData.forces().get(forceGroup);
                    int forceCount = forces != null ? forces.size() : 0;
                    // Zero-padded to three digits: 7 forces gives "007", while 1234 is printed in
                    // full.
                    list.add(Component.literal(String.format("%03d", forceCount)));
                    return list;
                }).textScale(1.22F).centerY());
            addChild(widget);

            i++;
        }
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        // Refreshed after the children have drawn, so the next frame's counters use this value.
        this.serverData = serverDataSupplier.get();
    }

    private void sync() {
        PacketDistributor.sendToServer(new UpdateBlueprintConfigPacket(tile.getBlockPos(), tile.blueprintConfig));
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // A hidden overlay must not capture mouse input meant for elements beneath it.
        if (!this.visible) {
            return false;
        }
        return super.isMouseOver(mouseX, mouseY);
    }
}

/*
 * Builds an overlay panel with one on/off switch per registered force group, each paired with a
 * small counter of how many point forces the server reported for that group. Toggling a switch
 * edits the terminal block entity's blueprint config in place on the client and then sends the
 * whole config to the server. Server data comes from a supplier that is read once at construction
 * and again on every foreground render, so the counters follow the latest packet without
 * rebuilding any children.
 */
package dev.landalor.sable.fluxnautics.client.gui.element;

import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.UpdateBlueprintConfigPacket;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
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
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.NonNull;

public class GuiBlueprintConfigWidget extends GuiInnerScreen {
	private final AssemblyTerminalBlockEntity tile;
	private Supplier<BlueprintDataPacket> serverDataSupplier;
	/**
	 * Last value read from the supplier; it may be null, in which case every counter shows no
	 * text.
	 */
	private BlueprintDataPacket serverData;

	public GuiBlueprintConfigWidget(IGuiWrapper gui, int x, int y, int width, int height, AssemblyTerminalBlockEntity tile, @NonNull Supplier<BlueprintDataPacket> dataSupplier) {
		super(gui, x, y, width, height);
		this.tile = tile;
		this.serverDataSupplier = dataSupplier;
		this.serverData = dataSupplier.get();
		this.isOverlay = true;
		addForceToggleWidgets(gui, relativeX, relativeY - 25);
	}

	private void addForceToggleWidgets(IGuiWrapper gui, int diagramX, int diagramY) {
		int i = 0;
		for (ForceGroup forceGroup : ForceGroups.REGISTRY) {
			// Rows are 24 pixels apart with the first at offset 32, so i=0 gives 32 and i=1 gives
			// 56.
			int yOffset = 24 * (i+1) + 8;
			int xOffset = 36;
			ResourceLocation groupId = ForceGroups.REGISTRY.getKey(forceGroup);
			// Forces the alpha byte to full so a color given without alpha still draws opaque,
			// e.g. 0x3366CC becomes 0xFF3366CC.
			int groupColor = 0xFF000000 | forceGroup.color();
			MutableComponent name = MutableComponent.create(forceGroup.name().getContents()).withColor(groupColor);

			GuiScreenSwitch widget = new GuiScreenSwitch(gui, diagramX + xOffset, diagramY + yOffset, 80, name,
					() -> tile.blueprintConfig.enabledForceGroups().contains(groupId), (element, mouseX, mouseY) -> {
						// Both the switch state supplier and this handler read the live set on the
						// block entity, so the switch redraws from the edited set and the sync
						// below carries the change.
						if (tile.blueprintConfig.enabledForceGroups().contains(groupId)) {
							tile.blueprintConfig.enabledForceGroups().remove(groupId);
						} else {
							tile.blueprintConfig.enabledForceGroups().add(groupId);
						}
						sync();
						return true;
					});
			// The counter box sits 32 pixels left of its switch and 1 pixel lower, filling the gap
			// left by the 36-pixel x offset.
			addChild(new GuiInnerScreen(gui, diagramX + xOffset - 32, diagramY + yOffset + 1, 32, 20, () -> {
				List<Component> list = new ArrayList<>();
				if(serverData == null) return list;

				List<QueuedForceGroup.PointForce> forces = serverData.forces().get(forceGroup);
				// A group absent from the force map counts as zero, and the count is padded to
				// three digits, e.g. 7 becomes "007" while 1234 stays "1234".
				int forceCount = forces != null ? forces.size() : 0;

				list.add(Component.literal(String.format("%03d", forceCount)));

				return list;
			}).textScale(1.22f).centerY());
			addChild(widget);
			i++;
		}
	}

	@Override
	public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		super.renderForeground(guiGraphics, mouseX, mouseY);
		// Refreshed after drawing, so the counters pick up the new data on the next frame.
		serverData = serverDataSupplier.get();
	}

	private void sync() {
		// Sends the entire blueprint config, not just the toggled group.
		PacketDistributor.sendToServer(new UpdateBlueprintConfigPacket(tile.getBlockPos(), tile.blueprintConfig));
	}

	@Override
	public boolean isMouseOver(double mouseX, double mouseY) {
		// A hidden overlay reports no hover, so it does not take mouse input meant for elements
		// underneath.
		if(!this.visible) return false;
		return super.isMouseOver(mouseX, mouseY);
	}
}

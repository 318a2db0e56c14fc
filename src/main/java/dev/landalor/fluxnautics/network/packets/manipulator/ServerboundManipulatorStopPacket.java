/*
 * Asks the server to end the sending player's drag. The packet carries no data, so write emits
 * nothing and read builds a new empty record without consuming any bytes. handle queues a
 * stopDragging call on the handler for the sender's server level.
 */
package dev.landalor.fluxnautics.network.packets.manipulator;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.items.manipulator.MekaToolServerHandler;

import foundry.veil.api.network.VeilPacketManager;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/** Stops the player's current drag (client -> server). */
public record ServerboundManipulatorStopPacket() implements IMekanismPacket {

	public static CustomPacketPayload.Type<ServerboundManipulatorStopPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("manipulator_stop"));

	public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundManipulatorStopPacket> STREAM_CODEC = StreamCodec.of(
		(buf, value) -> value.write(buf),
		buf -> read(buf)
	);

	@Override
	public @NotNull CustomPacketPayload.Type<ServerboundManipulatorStopPacket> type() {
		return TYPE;
	}

	public static void send() {
		VeilPacketManager.server().sendPacket(new ServerboundManipulatorStopPacket());
	}

	private static ServerboundManipulatorStopPacket read(RegistryFriendlyByteBuf buf) {
		return new ServerboundManipulatorStopPacket();
	}

	private void write(RegistryFriendlyByteBuf buf) {
	}

	@Override
	public void handle(IPayloadContext context) {
		// The handler is looked up from the player's level when the queued work runs, so the stop
		// goes to the handler of the level the player is in at that moment.
		context.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) context.player();
			MekaToolServerHandler.get(player.serverLevel()).stopDragging(player);
		});
	}
}

/*
 * Sends a throw impulse for a grabbed manipulator target from client to server. send turns the
 * target type into its ordinal and the impulse vector into three doubles. write and read both use
 * the order int, UUID, then three doubles, which is 44 bytes in all. On the server, the queued
 * work drops the packet if the ordinal is out of range or any component is not finite. Otherwise
 * it rebuilds the vector and calls throwTarget on the handler of the player's level.
 */
package dev.landalor.fluxnautics.network.packets.manipulator;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.items.manipulator.MekaToolClientHandler;
import dev.landalor.fluxnautics.content.items.manipulator.MekaToolServerHandler;

import foundry.veil.api.network.VeilPacketManager;

import java.util.UUID;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Throw release (client -> server): the impulse the server applies to the grabbed target. Non-finite components
 *  or an unknown target type are ignored. */
public record ServerboundManipulatorThrowPacket(
	int typeId,
	UUID targetId,
	double vX, double vY, double vZ
) implements IMekanismPacket {

	public static CustomPacketPayload.Type<ServerboundManipulatorThrowPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("manipulator_throw"));

	public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundManipulatorThrowPacket> STREAM_CODEC = StreamCodec.of(
		(buf, value) -> value.write(buf),
		buf -> read(buf)
	);

	@Override
	public @NotNull CustomPacketPayload.Type<ServerboundManipulatorThrowPacket> type() {
		return TYPE;
	}

	/**
	 * The server indexes TargetType.values() with this ordinal, so both sides must declare the
	 * constants in the same order.
	 */
	public static void send(MekaToolClientHandler.TargetType type, UUID id, Vector3dc impulse) {
		VeilPacketManager.server().sendPacket(new ServerboundManipulatorThrowPacket(type.ordinal(), id,
			impulse.x(), impulse.y(), impulse.z()));
	}

	private static ServerboundManipulatorThrowPacket read(RegistryFriendlyByteBuf buf) {
		return new ServerboundManipulatorThrowPacket(buf.readInt(), buf.readUUID(), buf.readDouble(), buf.readDouble(), buf.readDouble());
	}

	private void write(RegistryFriendlyByteBuf buf) {
		buf.writeInt(this.typeId);
		buf.writeUUID(this.targetId);
		buf.writeDouble(this.vX);
		buf.writeDouble(this.vY);
		buf.writeDouble(this.vZ);
	}

	@Override
	public void handle(IPayloadContext context) {
		// Queued like the drag packet, so the throw and the drag updates are applied in the same
		// way on the server.
		context.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) context.player();
			MekaToolClientHandler.TargetType[] types = MekaToolClientHandler.TargetType.values();
			// With N constants only 0 through N-1 pass; any other value returns before indexing
			// types.
			if (this.typeId < 0 || this.typeId >= types.length) {
				return;
			}
			// Each axis is checked separately, and a NaN or infinity on any one of them cancels
			// the whole throw.
			if (!Double.isFinite(this.vX) || !Double.isFinite(this.vY) || !Double.isFinite(this.vZ)) {
				return;
			}
			MekaToolServerHandler.get(player.serverLevel()).throwTarget(player, types[this.typeId], this.targetId, new Vector3d(this.vX, this.vY, this.vZ));
		});
	}
}

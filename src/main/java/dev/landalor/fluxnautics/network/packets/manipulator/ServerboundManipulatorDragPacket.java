/*
 * Sends one manipulator drag update from client to server and hands it to the per-level
 * MekaToolServerHandler. send flattens the target type to its enum ordinal, and flattens the two
 * vectors and the quaternion into ten doubles. The codec has no field names, so write and read
 * must keep the same order: int, UUID, then the g, l and o components. On the server, handle
 * queues the work, checks the ordinal and that every double is finite, then rebuilds the JOML
 * objects and calls drag.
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
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Drag update (client {@link MekaToolClientHandler} -> server): the global anchor to drag the target toward (G),
 * the local-space grab offset (L) and the orientation. The server applies it on the main server thread; components
 * that are not finite or an unknown target type are ignored.
 */
public record ServerboundManipulatorDragPacket(
	int typeId,
	UUID targetId,
	double gX, double gY, double gZ,
	double lX, double lY, double lZ,
	double oX, double oY, double oZ, double oW
) implements IMekanismPacket {

	/**
	 * Identifies this payload; type() returns this same instance.
	 */
	public static CustomPacketPayload.Type<ServerboundManipulatorDragPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("manipulator_drag"));

	public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundManipulatorDragPacket> STREAM_CODEC = StreamCodec.of(
		(buf, value) -> value.write(buf),
		buf -> read(buf)
	);

	@Override
	public @NotNull CustomPacketPayload.Type<ServerboundManipulatorDragPacket> type() {
		return TYPE;
	}

	/**
	 * The ordinal is the wire form of the target type, so client and server must share the
	 * TargetType constant order; the third constant goes out as 2 and is looked up on the server
	 * as types[2].
	 */
	public static void send(MekaToolClientHandler.TargetType type, UUID targetId, Vector3dc globalAnchor, Vector3dc localAnchor, Quaterniondc orientation) {
		VeilPacketManager.server().sendPacket(new ServerboundManipulatorDragPacket(type.ordinal(), targetId,
			globalAnchor.x(), globalAnchor.y(), globalAnchor.z(),
			localAnchor.x(), localAnchor.y(), localAnchor.z(),
			orientation.x(), orientation.y(), orientation.z(), orientation.w()));
	}

	/**
	 * Reads in exactly the order write uses; swapping any two reads would shift every later value
	 * into the wrong field.
	 */
	private static ServerboundManipulatorDragPacket read(RegistryFriendlyByteBuf buf) {
		return new ServerboundManipulatorDragPacket(buf.readInt(), buf.readUUID(),
			buf.readDouble(), buf.readDouble(), buf.readDouble(),
			buf.readDouble(), buf.readDouble(), buf.readDouble(),
			buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
	}

	/**
	 * A 4-byte int, a 16-byte UUID and ten 8-byte doubles make 100 bytes of payload per update.
	 */
	private void write(RegistryFriendlyByteBuf buf) {
		buf.writeInt(this.typeId);
		buf.writeUUID(this.targetId);
		buf.writeDouble(this.gX);
		buf.writeDouble(this.gY);
		buf.writeDouble(this.gZ);
		buf.writeDouble(this.lX);
		buf.writeDouble(this.lY);
		buf.writeDouble(this.lZ);
		buf.writeDouble(this.oX);
		buf.writeDouble(this.oY);
		buf.writeDouble(this.oZ);
		buf.writeDouble(this.oW);
	}

	@Override
	public void handle(IPayloadContext context) {
		// The drag runs as queued work rather than directly in the handler, and context.player()
		// is cast to ServerPlayer because this packet is sent only from client to server.
		context.enqueueWork(() -> {
			ServerPlayer player = (ServerPlayer) context.player();
			MekaToolClientHandler.TargetType[] types = MekaToolClientHandler.TargetType.values();
			// Rejects ordinals outside the enum, such as -1 or values().length, before they are
			// used as an index into types.
			if (this.typeId < 0 || this.typeId >= types.length) {
				return;
			}
			// One NaN or infinite value among the ten drops the whole update, so drag never
			// receives a partly invalid anchor or orientation.
			if (!isFinite(this.gX, this.gY, this.gZ, this.lX, this.lY, this.lZ, this.oX, this.oY, this.oZ, this.oW)) {
				return;
			}
			MekaToolServerHandler.get(player.serverLevel()).drag(player, types[this.typeId], this.targetId,
				new Vector3d(this.gX, this.gY, this.gZ),
				new Vector3d(this.lX, this.lY, this.lZ),
				new Quaterniond(this.oX, this.oY, this.oZ, this.oW));
		});
	}

	/**
	 * Stops at the first non-finite value and returns false; an empty argument list returns true.
	 */
	private static boolean isFinite(double... values) {
		for (double v : values) {
			if (!Double.isFinite(v)) {
				return false;
			}
		}
		return true;
	}
}

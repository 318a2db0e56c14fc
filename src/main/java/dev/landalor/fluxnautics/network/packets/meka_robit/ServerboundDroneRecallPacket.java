/*
 * Lets a client remove its own EntityMekaRobit from the world. The codec carries only the drone's
 * network id as an int. handle runs on the server thread and resolves that id in the sender's
 * level. It drops the request unless the entity is a drone whose owner UUID equals the sender's,
 * then discards the drone.
 */
package dev.landalor.fluxnautics.network.packets.meka_robit;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client→Server: dismiss a spawned drone.
 *
 * <p>The server verifies the sender is the drone's owner before discarding it.
 */
public record ServerboundDroneRecallPacket(int droneId) implements IMekanismPacket {
    public static final CustomPacketPayload.Type<ServerboundDroneRecallPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("drone_recall"));
    /**
     * The wire format is a single int. Ownership is checked against the sending player on arrival,
     * so nothing else needs to be sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundDroneRecallPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeInt(pkt.droneId),
                    buf -> new ServerboundDroneRecallPacket(buf.readInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            Entity entity = player.level().getEntity(droneId);
            if (!(entity instanceof EntityMekaRobit drone)) return;
            // A drone with no recorded owner cannot be recalled by anyone through this packet.
            if (drone == null || drone.getOwnerUUID() == null) return;
            if (!drone.getOwnerUUID().equals(player.getUUID())) return;

            // discard removes the entity outright rather than killing it.
            drone.discard();
        });
    }
}

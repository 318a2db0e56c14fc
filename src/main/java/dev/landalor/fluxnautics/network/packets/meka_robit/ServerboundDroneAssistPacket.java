/*
 * Carries a client's assist command for an EntityMekaRobit to the server and applies it there.
 * STREAM_CODEC sends the record's fields through write and rebuilds them through read, in the same
 * fixed order. On the server, handle looks the drone up by network id and accepts the command only
 * from the drone's owner. It range-checks a mining position or a positive target entity id, and
 * only then copies every field onto the drone and sets its laser target.
 */
package dev.landalor.fluxnautics.network.packets.meka_robit;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;

import java.util.UUID;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Vector3f;
import org.jspecify.annotations.NonNull;

/**
 * Sent by the client to start/stop the drone's assist behaviour
 * (entity target, mining, or laser target).
 */
public record ServerboundDroneAssistPacket(
        int droneId,
        boolean isAssisting,
        boolean isMining,
        boolean isDelete,
        BlockPos pos,
        int entityId,
        Vector3f visualPos
) implements IMekanismPacket {

    /**
     * Payload id under which this packet is registered, built from the mod namespace and
     * "drone_action".
     */
    public static final CustomPacketPayload.Type<ServerboundDroneAssistPacket> TYPE =
            new CustomPacketPayload.Type<>(Fluxnautics.id("drone_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundDroneAssistPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> pkt.write(buf), buf -> read(buf));

    /**
     * Reads fields in exactly the order write emits them: int, three booleans, block position,
     * int, vector. Reordering one method without the other would shift every later field.
     */
    private static ServerboundDroneAssistPacket read(RegistryFriendlyByteBuf buf) {
        return new ServerboundDroneAssistPacket(
                buf.readInt(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readBlockPos(),
                buf.readInt(),
                buf.readVector3f()
        );
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(droneId);
        buf.writeBoolean(isAssisting);
        buf.writeBoolean(isMining);
        buf.writeBoolean(isDelete);
        buf.writeBlockPos(pos);
        buf.writeInt(entityId);
        buf.writeVector3f(visualPos);
    }

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // Deferred to the server thread so the entity lookups and drone field writes run with the
        // game tick rather than on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            Entity entity = player.level().getEntity(droneId);
            if (!(entity instanceof EntityMekaRobit drone)) return;
            UUID ownerUUID = drone.getOwnerUUID();
            // Commands for drones with no owner, or owned by someone else, are dropped silently.
            if (ownerUUID == null || !ownerUUID.equals(player.getUUID())) return;

            // Range validation before committing assist state
            if (isMining) {
                if (pos == null || !drone.isWithinAssistRange(pos)) return;
            } else if (entityId > 0) {
                Entity target = player.level().getEntity(entityId);
                if (target == null || !drone.isWithinAssistRange(target)) return;
            }

            // Assigned only after every check passes, so a rejected packet leaves the drone's
            // previous assist state untouched.
            drone.isAssisting = isAssisting;
            drone.isAssistMining = isMining;
            drone.isAssistDelete = isDelete;
            drone.assistBlockPos = pos;
            drone.assistEntityId = entityId;
            drone.setLaserTarget(visualPos);
        });
    }
}

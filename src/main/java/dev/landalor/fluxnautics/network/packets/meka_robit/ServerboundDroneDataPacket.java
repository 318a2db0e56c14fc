/*
 * Streams a pilot's movement input and view angles from client to server for an EntityMekaRobit.
 * The fields travel as one int and five floats via write and read. handle applies them only when
 * the sender owns the drone and the drone is in MODE_FULL_CONTROL. Values are sanitized first: any
 * non-finite input discards the whole update, angles are wrapped or clamped, and movement axes are
 * clamped to the range -1 to 1.
 */
package dev.landalor.fluxnautics.network.packets.meka_robit;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;

import java.util.UUID;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record ServerboundDroneDataPacket(
        int entityID,
        float forward, float strafe, float up,
        float yaw, float pitch
) implements IMekanismPacket {

    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundDroneDataPacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> packet.write(buf), ServerboundDroneDataPacket::read);
    public static Type<ServerboundDroneDataPacket> TYPE = new Type<>(Fluxnautics.id("drone_data"));

    @Override
    public @NotNull Type<ServerboundDroneDataPacket> type() {
        return TYPE;
    }

    /**
     * Field order must mirror write: entity id, then forward, strafe, up, yaw, pitch.
     */
    private static ServerboundDroneDataPacket read(RegistryFriendlyByteBuf buf) {
        int id = buf.readInt();
        float f = buf.readFloat();
        float s = buf.readFloat();
        float u = buf.readFloat();
        float y = buf.readFloat();
        float p = buf.readFloat();
        return new ServerboundDroneDataPacket(id, f, s, u, y, p);
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(entityID);
        buf.writeFloat(forward);
        buf.writeFloat(strafe);
        buf.writeFloat(up);
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
    }

    @Override
    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            Entity entity = player.level().getEntity(entityID);
            if (!(entity instanceof EntityMekaRobit drone)) {
                return;
            }

            UUID ownerUUID = drone.getOwnerUUID();
            if (ownerUUID == null || !ownerUUID.equals(player.getUUID())) {
                return;
            }

            // Input arriving while the drone is not in full control, for example just after the
            // pilot exits, is ignored.
            if (drone.getMode() != EntityMekaRobit.MODE_FULL_CONTROL) {
                return;
            }

            // A single NaN or infinite component rejects all five values, so the drone keeps its
            // previous input instead of taking a partial update.
            if (Float.isFinite(forward) && Float.isFinite(strafe) && Float.isFinite(up)
                    && Float.isFinite(yaw) && Float.isFinite(pitch)) {
                // wrapDegrees maps yaw into the -180 to 180 range, so 270 becomes -90. Pitch is
                // clamped rather than wrapped, so 200 becomes 180.
                drone.clientYRot = Mth.wrapDegrees(yaw);
                drone.clientXRot = Mth.clamp(pitch, -180.0F, 180.0F);
                // The sanitized angles also go to body and head rotation so the server-side entity
                // faces where the pilot looks.
                drone.setYRot(drone.clientYRot);
                drone.setXRot(drone.clientXRot);
                drone.yHeadRot = drone.clientYRot;
                // Each axis is clamped to -1..1, so a forward of 2.5 is applied as 1.0 and -3 as
                // -1.0.
                drone.clientForward = Mth.clamp(forward, -1.0F, 1.0F);
                drone.clientStrafe = Mth.clamp(strafe, -1.0F, 1.0F);
                drone.clientUp = Mth.clamp(up, -1.0F, 1.0F);
            }
        });
    }
}

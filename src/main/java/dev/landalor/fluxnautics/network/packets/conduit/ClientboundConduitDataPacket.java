/*
 * Delivers one conduit strand's state to a client: an interpolation tick, the owning block's
 * position, a strand UUID, a polyline of points, and optional start and end attachment positions.
 * Because two fields are nullable, the codec is hand-written: write and read must mirror each
 * other field for field. On receipt, handle finds the conduit holder block entity at ownerPos in
 * the player's level and passes the data to its strand holder.
 */
package dev.landalor.fluxnautics.network.packets.conduit;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.conduit.AbstractConduitHolderBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.TileComponentConduitStrandHolder;
import dev.ryanhcode.sable.util.SableBufferUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public record ClientboundConduitDataPacket(int interpolationTick,
                                                BlockPos ownerPos,
                                                UUID uuid,
                                                List<Vector3d> points,
                                                @Nullable BlockPos startAttachmentPos,
                                                @Nullable BlockPos endAttachmentPos
) implements IMekanismPacket {

    /**
     * Delegates to the private write and read methods, so any field added to the record must be
     * added to both in the same position.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundConduitDataPacket> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> value.write(buf),
            (buf) -> read(buf)
    );

    public static CustomPacketPayload.Type<ClientboundConduitDataPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("conduit_data"));

    @Override
    @NotNull
    public CustomPacketPayload.Type<ClientboundConduitDataPacket> type() {
        return TYPE;
    }

    /**
     * Reads fields in the exact order write emits them: tick, owner position, UUID, point count,
     * points, then a presence flag before each attachment position.
     */
    private static ClientboundConduitDataPacket read(RegistryFriendlyByteBuf buf) {
        int interpolationTick = buf.readInt();
        BlockPos ownerPos = buf.readBlockPos();
        UUID uuid = buf.readUUID();
        int size = buf.readInt();
        // The point count written as an int sizes the list up front. Each point decodes into a
        // newly allocated Vector3d.
        List<Vector3d> points = new ObjectArrayList<>(size);
        for (int i = 0; i < size; i++) {
            points.add(SableBufferUtils.read(buf, new Vector3d()));
        }
        // A false flag means the sender had no position, so nothing more is read for that slot and
        // it becomes null.
        BlockPos startAttachment = buf.readBoolean() ? buf.readBlockPos() : null;
        BlockPos endAttachment = buf.readBoolean() ? buf.readBlockPos() : null;
        return new ClientboundConduitDataPacket(interpolationTick, ownerPos, uuid, points, startAttachment, endAttachment);
    }

    /**
     * Example layout with 3 points, a start attachment and no end attachment: int tick, owner pos,
     * UUID, int 3, three encoded points, true, start pos, false.
     */
    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(interpolationTick);
        buf.writeBlockPos(ownerPos);
        buf.writeUUID(uuid);
        buf.writeInt(points.size());
        for (Vector3dc point : points) {
            SableBufferUtils.write(buf, point);
        }
        buf.writeBoolean(startAttachmentPos != null);
        if (startAttachmentPos != null) {
            buf.writeBlockPos(startAttachmentPos);
        }
        buf.writeBoolean(endAttachmentPos != null);
        if (endAttachmentPos != null) {
            buf.writeBlockPos(endAttachmentPos);
        }
    }

    /**
     * This runs directly in the handler without enqueueWork. The packet has no effect if ownerPos
     * no longer holds a conduit holder or that holder has no strand holder.
     */
    @Override
    public void handle(IPayloadContext context) {
        Level level = context.player().level();
        BlockEntity blockEntity = level.getBlockEntity(ownerPos);

        if (blockEntity instanceof AbstractConduitHolderBlockEntity conduitHolder) {
            TileComponentConduitStrandHolder<?> strandHolder = conduitHolder.getStrandHolder();
            if (strandHolder == null)
                return;

            strandHolder.receiveClientStrand(interpolationTick, points, uuid, startAttachmentPos, endAttachmentPos);
        }
    }
}

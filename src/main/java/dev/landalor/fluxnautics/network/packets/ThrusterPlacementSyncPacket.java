/*
 * Sends a player's thruster placement settings from the server to that player's client, where
 * handle rebuilds them and stores them with setClient. of flattens a ThrusterPlacementSettings
 * into plain fields: enum ordinals, an optional bound controller as dimension and position, and
 * the known group ids. send delivers the result, and encode and decode write and read those fields
 * in one shared order. The bound dimension and position travel only when hasBound is set, so
 * otherwise the decoder fills in fixed defaults that handle ignores.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterPlacementHelper;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterRadials;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record ThrusterPlacementSyncPacket(int facingOrdinal, int snapOrdinal, boolean groupAuto, int forcedGroup, boolean hasBound, ResourceLocation boundDimension, BlockPos boundPos, List<Integer> knownGroups) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<ThrusterPlacementSyncPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("thruster_placement_sync"));

    public static final StreamCodec<ByteBuf, ThrusterPlacementSyncPacket> STREAM_CODEC = StreamCodec.of(ThrusterPlacementSyncPacket::encode, ThrusterPlacementSyncPacket::decode);

    private static void encode(ByteBuf buf, ThrusterPlacementSyncPacket packet) {
        buf.writeInt(packet.facingOrdinal);
        buf.writeInt(packet.snapOrdinal);
        buf.writeBoolean(packet.groupAuto);
        buf.writeInt(packet.forcedGroup);
        buf.writeBoolean(packet.hasBound);
        // Both ends branch on the same hasBound flag, so the two bound fields are either both
        // present in the stream or both absent.
        if (packet.hasBound) {
            ResourceLocation.STREAM_CODEC.encode(buf, packet.boundDimension);
            BlockPos.STREAM_CODEC.encode(buf, packet.boundPos);
        }
        // The group list is length-prefixed: the count as a 4-byte int, then one int per id, so
        // three groups cost 16 bytes.
        buf.writeInt(packet.knownGroups.size());
        for (int group : packet.knownGroups) {
            buf.writeInt(group);
        }
    }

    private static ThrusterPlacementSyncPacket decode(ByteBuf buf) {
        int facing = buf.readInt();
        int snap = buf.readInt();
        boolean groupAuto = buf.readBoolean();
        int forcedGroup = buf.readInt();
        boolean hasBound = buf.readBoolean();
        // Defaults for when no bound array was sent; they match those chosen in of and are never
        // read by handle, because bound stays null.
        ResourceLocation dimension = ResourceLocation.withDefaultNamespace("overworld");
        BlockPos pos = BlockPos.ZERO;
        if (hasBound) {
            dimension = ResourceLocation.STREAM_CODEC.decode(buf);
            pos = BlockPos.STREAM_CODEC.decode(buf);
        }
        // The count read first decides how many ints follow, so it must be read before the loop.
        int groupCount = buf.readInt();
        List<Integer> groups = new ArrayList<>(groupCount);
        for (int i = 0; i < groupCount; i++) {
            groups.add(buf.readInt());
        }
        return new ThrusterPlacementSyncPacket(facing, snap, groupAuto, forcedGroup, hasBound, dimension, pos, groups);
    }

    public static ThrusterPlacementSyncPacket of(ThrusterPlacementHelper.ThrusterPlacementSettings settings) {
        // hasBound comes from isBound, while the dimension and position fall back to overworld and
        // ZERO whenever bound is null.
        return new ThrusterPlacementSyncPacket(settings.facing().ordinal(), settings.snap().ordinal(), settings.groupAuto(), settings.forcedGroup(), settings.isBound(),
                settings.bound() == null ? ResourceLocation.withDefaultNamespace("overworld") : settings.bound().dimension().location(),
                settings.bound() == null ? BlockPos.ZERO : settings.bound().controllerPos(), settings.knownGroups());
    }

    public static void send(ServerPlayer player, ThrusterPlacementHelper.ThrusterPlacementSettings settings) {
        PacketDistributor.sendToPlayer(player, of(settings));
    }

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // Without the bound flag dimension is null, which makes bound null as well.
        ResourceKey<Level> dimension = hasBound ? ResourceKey.create(Registries.DIMENSION, boundDimension) : null;
        ThrusterPlacementHelper.ThrusterPlacementSettings.BoundArray bound = dimension == null ? null
                : new ThrusterPlacementHelper.ThrusterPlacementSettings.BoundArray(dimension, boundPos);
        // floorMod wraps any received ordinal into the enum's range, so if VALUES had three
        // entries -1 would map to 2 and 4 to 1 instead of throwing. List.copyOf gives an
        // unmodifiable copy, so the stored settings do not share the decoded list.
        ThrusterPlacementHelper.ThrusterPlacementSettings settings = new ThrusterPlacementHelper.ThrusterPlacementSettings(
                ThrusterRadials.ThrusterFacingMode.VALUES[Math.floorMod(facingOrdinal, ThrusterRadials.ThrusterFacingMode.VALUES.length)],
                ThrusterRadials.ThrusterSnapMode.VALUES[Math.floorMod(snapOrdinal, ThrusterRadials.ThrusterSnapMode.VALUES.length)],
                groupAuto,
                forcedGroup,
                bound,
                List.copyOf(knownGroups)
        );
        ThrusterPlacementHelper.ThrusterPlacementSettings.setClient(settings);
    }
}

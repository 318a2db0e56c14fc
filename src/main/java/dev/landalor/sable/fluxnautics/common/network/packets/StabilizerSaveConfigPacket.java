/*
 * Saves a whole stabilizer config, sent from the client, onto the stabilizer block entity at a
 * position. The packet carries the position and a StabilizerConfig encoded by that class's own
 * codec. The handler resolves the tile, checks the sender's access through Mekanism's security
 * utilities and then passes the config to the tile.
 */
package dev.landalor.sable.fluxnautics.common.network.packets;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer.StabilizerConfig;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record StabilizerSaveConfigPacket(BlockPos tilePosition, StabilizerConfig config) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<StabilizerSaveConfigPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("forcefield_stabilizer_save_config"));
    /**
     * Decoding reads the position first and then the config, matching the write order of the
     * composite codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StabilizerSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StabilizerSaveConfigPacket::tilePosition,
            StabilizerConfig.STREAM_CODEC, StabilizerSaveConfigPacket::config,
            StabilizerSaveConfigPacket::new
    );

    @NotNull
    @Override
    public Type<StabilizerSaveConfigPacket> type() {
        return TYPE;
    }

    @SuppressWarnings("all")
    @Override
    public void handle(IPayloadContext context) {
        // A missing tile, or a tile of another type, makes the packet a no-op.
        if (PacketUtils.blockEntity(context, tilePosition) instanceof StabilizerBlockEntity stabilizerBlockEntity) {
            assert stabilizerBlockEntity.getLevel() != null;
            if (BlockSecurityUtils.INSTANCE.canAccess(context.player(), stabilizerBlockEntity.getLevel(), stabilizerBlockEntity.getBlockPos(), stabilizerBlockEntity.getBlockState(), stabilizerBlockEntity)) {
                // The decoded config object is handed to setConfig whole, and none of its fields
                // are checked here.
                stabilizerBlockEntity.setConfig(config);
            }
        }
    }
}

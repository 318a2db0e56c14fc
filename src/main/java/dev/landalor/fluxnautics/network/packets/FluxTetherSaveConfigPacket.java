/*
 * Sends a complete flux tether configuration from a client to the block at a given position. The
 * server applies it only if that block is a flux tether and the sending player may access it.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherConfig;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * tilePosition picks the target block, and config replaces that block's whole configuration.
 */
public record FluxTetherSaveConfigPacket(BlockPos tilePosition, FluxTetherConfig config) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<FluxTetherSaveConfigPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("flux_tether_save_config"));

    /**
     * Encodes the position first and the config second; decoding reads them back in the same
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluxTetherSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, FluxTetherSaveConfigPacket::tilePosition,
            FluxTetherConfig.STREAM_CODEC, FluxTetherSaveConfigPacket::config,
            FluxTetherSaveConfigPacket::new
    );

    @Override
    public @NotNull CustomPacketPayload.Type<FluxTetherSaveConfigPacket> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // A missing block, or a block of another type, is ignored without any error.
        if (PacketUtils.blockEntity(context, this.tilePosition) instanceof FluxTetherBlockEntity tile) {
            assert tile.getLevel() != null;
            // The configuration is changed only if the sending player passes the block's security
            // check. Otherwise the packet has no effect.
            if (BlockSecurityUtils.INSTANCE.canAccess(context.player(), tile.getLevel(), tile.getBlockPos(), tile.getBlockState(), tile)) {
                tile.setConfig(this.config);
            }
        }
    }
}

/*
 * Carries a full replacement StabilizerConfig for the stabilizer at tilePosition. handle installs
 * it with setConfig only when a StabilizerBlockEntity is found there and the sending player passes
 * the block security check.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerConfig;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record StabilizerSaveConfigPacket(
        BlockPos tilePosition,
        StabilizerConfig config) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<StabilizerSaveConfigPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("forcefield_stabilizer_save_config"));
    /**
     * On the wire the position comes first, followed by the whole config written by
     * StabilizerConfig's own codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StabilizerSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            StabilizerSaveConfigPacket::tilePosition,
            StabilizerConfig.STREAM_CODEC,
            StabilizerSaveConfigPacket::config,
            StabilizerSaveConfigPacket::new
    );

    @Override
    public @NotNull CustomPacketPayload.Type<StabilizerSaveConfigPacket> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        if (PacketUtils.blockEntity(context, tilePosition) instanceof StabilizerBlockEntity tile) {
            // A block entity found at a position is expected to have a level; the assert states
            // this and fires only when assertions are enabled.
            assert tile.getLevel() != null;
            // The access check is given the tile's own level, position, state and instance rather
            // than values taken from the packet.
            if (BlockSecurityUtils.INSTANCE.canAccess(context.player(), tile.getLevel(), tile.getBlockPos(), tile.getBlockState(), tile)) {
                tile.setConfig(config);
            }
        }
    }
}

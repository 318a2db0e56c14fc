/*
 * Sends a partial inertia dampener configuration change from a client to the block at a given
 * position. Unlike the flux tether packet, it carries only an update that the block applies onto
 * its current settings. It takes effect only if the sending player passes the block's security
 * check.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerConfig;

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
 * update holds only the fields being changed. The block entity decides how they merge into its
 * current configuration.
 */
public record InertiaDampenerSaveConfigPacket(BlockPos tilePosition, InertiaDampenerConfig.PartialUpdate update) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<InertiaDampenerSaveConfigPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("inertia_dampener_save_config"));

    /**
     * Encodes the position and then the partial update, and decodes them in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InertiaDampenerSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, InertiaDampenerSaveConfigPacket::tilePosition,
            InertiaDampenerConfig.PartialUpdate.STREAM_CODEC, InertiaDampenerSaveConfigPacket::update,
            InertiaDampenerSaveConfigPacket::new
    );

    @Override
    public @NotNull CustomPacketPayload.Type<InertiaDampenerSaveConfigPacket> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // The update is applied only if the target is an inertia dampener and the player may
        // access it. Anything else is dropped.
        if (PacketUtils.blockEntity(context, this.tilePosition) instanceof InertiaDampenerBlockEntity tile) {
            assert tile.getLevel() != null;
            if (BlockSecurityUtils.INSTANCE.canAccess(context.player(), tile.getLevel(), tile.getBlockPos(), tile.getBlockState(), tile)) {
                // The update is handed to the block entity, which decides how to apply it.
                tile.applyConfiguration(this.update);
            }
        }
    }
}

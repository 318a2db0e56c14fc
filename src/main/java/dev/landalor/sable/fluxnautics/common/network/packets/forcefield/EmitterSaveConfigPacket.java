/*
 * Carries a block position and a ForcefieldBubbleEmitterConfig over the network and applies that
 * config to the emitter found at that position. STREAM_CODEC writes the position, then the config,
 * and rebuilds the record through its canonical constructor in the same order. handle() looks up
 * the block entity through the payload context and sets the config only when the target is a
 * ForcefieldEmitterBlockEntity and the sending player passes Mekanism's block security check.
 */
package dev.landalor.sable.fluxnautics.common.network.packets.forcefield;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldBubbleEmitterConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldEmitterBlockEntity;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record EmitterSaveConfigPacket(@NotNull BlockPos tilePosition, @NotNull ForcefieldBubbleEmitterConfig config) implements IMekanismPacket {
    public static final CustomPacketPayload.Type<EmitterSaveConfigPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("forcefield_emitter_save_config"));

    public static final StreamCodec<RegistryFriendlyByteBuf, EmitterSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, EmitterSaveConfigPacket::tilePosition,
            ForcefieldBubbleEmitterConfig.STREAM_CODEC, EmitterSaveConfigPacket::config,
            EmitterSaveConfigPacket::new);

    @NotNull
    @Override
    public CustomPacketPayload.Type<EmitterSaveConfigPacket> type() {
        return TYPE;
    }

    @Override
    public void handle(@NotNull IPayloadContext context) {
        // A missing block entity, or one of another type, fails the pattern match, so the packet
        // is dropped without effect.
        if (PacketUtils.blockEntity(context, tilePosition) instanceof ForcefieldEmitterBlockEntity tile) {
            assert tile.getLevel() != null;
            // The access check runs before setConfig, so a player without rights to this block
            // changes nothing.
            if (BlockSecurityUtils.INSTANCE.canAccess(context.player(), tile.getLevel(), tile.getBlockPos(), tile.getBlockState(), tile)) {
                tile.setConfig(config);
            }
        }
    }
}

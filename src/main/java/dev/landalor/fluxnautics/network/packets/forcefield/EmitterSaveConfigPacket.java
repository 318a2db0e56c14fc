/*
 * Carries a forcefield emitter configuration from a client to the server and applies it to the
 * emitter block entity at the given position. The codec writes the position and then the config,
 * and rebuilds the record through its constructor in that same order. When the packet is handled,
 * the config is stored only if the block entity there is a ForcefieldEmitterBlockEntity and the
 * sending player passes Mekanism's block security check.
 */
package dev.landalor.fluxnautics.network.packets.forcefield;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldBubbleEmitterConfig;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record EmitterSaveConfigPacket(
	BlockPos tilePosition,
	ForcefieldBubbleEmitterConfig config
) implements IMekanismPacket {

	public static final CustomPacketPayload.Type<EmitterSaveConfigPacket> TYPE =
		new CustomPacketPayload.Type<>(Fluxnautics.id("forcefield_emitter_save_config"));

	public static final StreamCodec<RegistryFriendlyByteBuf, EmitterSaveConfigPacket> STREAM_CODEC = StreamCodec.composite(
		BlockPos.STREAM_CODEC, EmitterSaveConfigPacket::tilePosition,
		ForcefieldBubbleEmitterConfig.STREAM_CODEC, EmitterSaveConfigPacket::config,
		EmitterSaveConfigPacket::new
	);

	@Override
	public @NotNull Type<EmitterSaveConfigPacket> type() {
		return TYPE;
	}

	@Override
	public void handle(IPayloadContext context) {
		// A missing block entity, or one of any other type, makes the packet a no-op.
		if (PacketUtils.blockEntity(context, tilePosition) instanceof ForcefieldEmitterBlockEntity tile) {
            assert tile.getLevel() != null;
            // The access check uses the tile's own level, position and state, so the player must
            // be allowed to use this emitter before setConfig runs.
            if (BlockSecurityUtils.INSTANCE.canAccess(context.player(), tile.getLevel(), tile.getBlockPos(), tile.getBlockState(), tile))
                tile.setConfig(this.config);
		}
	}
}

/*
 * Lets a client replace the blueprint configuration on the assembly terminal at a given position.
 * The handler resolves the block entity from the packet context and applies the config only if it
 * is an AssemblyTerminalBlockEntity the sending player is allowed to access. Every other case ends
 * silently without a reply.
 */
package dev.landalor.fluxnautics.network.packets.blueprint;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.BlueprintConfig;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record UpdateBlueprintConfigPacket(
        BlockPos tilePosition,
        BlueprintConfig config
) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<UpdateBlueprintConfigPacket> TYPE =
            new CustomPacketPayload.Type<>(Fluxnautics.id("blueprint_config_save"));

    /**
     * The position is encoded first and the config second, and they are decoded in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateBlueprintConfigPacket> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, UpdateBlueprintConfigPacket::tilePosition,
            BlueprintConfig.STREAM_CODEC, UpdateBlueprintConfigPacket::config,
            UpdateBlueprintConfigPacket::new
    );

    @Override
    @NotNull
    public CustomPacketPayload.Type<UpdateBlueprintConfigPacket> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // Any other block entity type, or no block entity at the position, fails the pattern match
        // and the packet does nothing.
        if (PacketUtils.blockEntity(context, tilePosition()) instanceof AssemblyTerminalBlockEntity tile) {
            // The assert only runs when the JVM has assertions enabled. Otherwise a null level
            // reaches the security check unchecked.
            assert tile.getLevel() != null;
            // Mekanism's block security decides access from the player, level, position, state and
            // tile. A player who is refused leaves the stored config unchanged.
            if (BlockSecurityUtils.INSTANCE.canAccess(context.player(), tile.getLevel(), tile.getBlockPos(), tile.getBlockState(), tile)) {
                tile.setBlueprintConfig(this.config());
            }
        }
    }
}

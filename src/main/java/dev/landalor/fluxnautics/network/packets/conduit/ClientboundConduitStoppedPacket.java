/*
 * Tells a client that the conduit strand owned by the block at a given position has stopped. The
 * only payload is that BlockPos, so the codec is BlockPos.STREAM_CODEC mapped to and from the
 * record. Two handle overloads accept either a Veil ClientPacketContext or a NeoForge
 * IPayloadContext, and both feed the player's level into handleClient. handleClient notifies the
 * strand holder of the conduit holder block entity at that position.
 */
package dev.landalor.fluxnautics.network.packets.conduit;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.conduit.AbstractConduitHolderBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.TileComponentConduitStrandHolder;

import foundry.veil.api.network.handler.ClientPacketContext;

import io.netty.buffer.ByteBuf;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jspecify.annotations.NonNull;

public record ClientboundConduitStoppedPacket(BlockPos ownerPos) implements IMekanismPacket {

    /**
     * A plain ByteBuf codec is enough because only a block position is sent, with no
     * registry-aware data.
     */
    public static final StreamCodec<ByteBuf, ClientboundConduitStoppedPacket> STREAM_CODEC = BlockPos.STREAM_CODEC.map(
            ClientboundConduitStoppedPacket::new,
            ClientboundConduitStoppedPacket::ownerPos
    );
    public static CustomPacketPayload.Type<ClientboundConduitStoppedPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("conduit_stopped"));

    public void handle(ClientPacketContext context) {
        handleClient(context.player().level());
    }

    @Override
    public CustomPacketPayload.@NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        handleClient(context.player().level());
    }

    /**
     * Lookup failures end quietly: a missing or non-conduit block entity, or a null strand holder,
     * means no stop notification is delivered.
     */
    private void handleClient(Level level) {
        BlockEntity blockEntity = level.getBlockEntity(ownerPos);

        if (blockEntity instanceof AbstractConduitHolderBlockEntity conduitHolder) {
            TileComponentConduitStrandHolder<?> strandHolder = conduitHolder.getStrandHolder();
            if (strandHolder == null)
                return;

            strandHolder.receiveClientStrandStopped();
        }
    }
}

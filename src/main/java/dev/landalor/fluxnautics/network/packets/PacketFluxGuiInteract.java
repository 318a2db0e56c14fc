/*
 * Carries a single GUI action from a client to a Mekanism block entity: which action, where the
 * block is, and a tag holding its value. The server resolves the block, checks the player's
 * access, and passes the tag to the action's handler. Each handler first checks that the block is
 * of the type it is meant for, so an action sent to the wrong kind of block does nothing.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;

import io.netty.buffer.ByteBuf;

import java.util.function.BiConsumer;
import java.util.function.IntFunction;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.ByIdMap;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * configData carries the action's input, usually a double under "value".
 */
public record PacketFluxGuiInteract(PacketFluxGuiInteract.GuiFluxInteraction interaction,
                                     BlockPos tilePosition, CompoundTag configData) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<PacketFluxGuiInteract> TYPE =
            new CustomPacketPayload.Type<>(Fluxnautics.id("gui_interact"));

    /**
     * The action is encoded as its ordinal, followed by the position and the tag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketFluxGuiInteract> STREAM_CODEC = StreamCodec.composite(
            GuiFluxInteraction.STREAM_CODEC, PacketFluxGuiInteract::interaction,
            BlockPos.STREAM_CODEC, PacketFluxGuiInteract::tilePosition,
            ByteBufCodecs.COMPOUND_TAG, PacketFluxGuiInteract::configData,
            PacketFluxGuiInteract::new
    );

    @Override
    public @NotNull CustomPacketPayload.Type<PacketFluxGuiInteract> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // Requires a Mekanism block entity, a non-null level and access for the player before any
        // handler runs.
        if (PacketUtils.blockEntity(context, this.tilePosition) instanceof TileEntityMekanism tile) {
            if (tile.getLevel() != null && BlockSecurityUtils.INSTANCE.canAccess(context.player(), tile.getLevel(), tile.getBlockPos(), tile.getBlockState(), tile)) {
                this.interaction.consume(tile, this.configData);
            }
        }
    }

    /**
     * Each constant pairs an action with the handler for it. The wire format uses ordinals, so
     * reordering the constants changes what a given id means.
     */
    public enum GuiFluxInteraction {
        /**
         * Ignores the tag and flips the field drive's global flag each time it is sent.
         */
        IS_GLOBAL_BUTTON((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fd) {
                fd.setGlobal(!fd.isGlobal());
            }
        }),
        IMPULSE_MULT((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fd) {
                // A tag without a "value" entry reads as 0.0, so this sets 0.
                final var v = value.getDouble("value");
                // NaN and infinities are rejected, which leaves the current setting unchanged.
                if (Double.isFinite(v)) fd.setImpulseMultiplier(v);
            }
        }),
        IMPULSE_VEC_X((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fd) {
                final var v = value.getDouble("value");
                if (Double.isFinite(v)) fd.setImpulseVectorX(v);
            }
        }),
        IMPULSE_VEC_Y((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fd) {
                final var v = value.getDouble("value");
                if (Double.isFinite(v)) fd.setImpulseVectorY(v);
            }
        }),
        IMPULSE_VEC_Z((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fd) {
                final var v = value.getDouble("value");
                if (Double.isFinite(v)) fd.setImpulseVectorZ(v);
            }
        }),
        /**
         * Sets the conduit connector's motor speed, with the same finite-value check as the field
         * drive actions.
         */
        CONDUIT_MOTOR((tile, value) -> {
            if (tile instanceof ConduitConnectorBlockEntity cc) {
                final var v = value.getDouble("value");
                if (Double.isFinite(v)) cc.setMotorSpeed(v);
            }
        });

        /**
         * WRAP maps out-of-range ids back into range with a modulo. With six constants, id 7
         * decodes as 7 mod 6 = 1, which is IMPULSE_MULT.
         */
        public static final IntFunction<GuiFluxInteraction> BY_ID = ByIdMap.continuous(Enum::ordinal, values(), ByIdMap.OutOfBoundsStrategy.WRAP);
        /**
         * The ordinal is written as the id, and BY_ID turns it back into a constant.
         */
        public static final StreamCodec<ByteBuf, GuiFluxInteraction> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, Enum::ordinal);

        /**
         * The handler that receives the target block entity and the packet's tag.
         */
        private final BiConsumer<TileEntityMekanism, CompoundTag> consumerForTile;

        GuiFluxInteraction(BiConsumer<TileEntityMekanism, CompoundTag> consumerForTile) {
            this.consumerForTile = consumerForTile;
        }

        /**
         * Runs the handler. The block type check and input validation happen inside each lambda.
         */
        public void consume(TileEntityMekanism tile, CompoundTag value) {
            this.consumerForTile.accept(tile, value);
        }
    }
}

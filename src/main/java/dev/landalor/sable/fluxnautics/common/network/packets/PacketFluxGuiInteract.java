/*
 * Applies one GUI control change, sent from the client, to the Mekanism block entity at a
 * position. Each enum constant carries its own action that takes the tile and a tag. The packet
 * decodes the constant from its ordinal, resolves the tile, checks the sender's access and then
 * runs that action with the tag. Actions check the tile's concrete type themselves, so a constant
 * sent for the wrong kind of block does nothing.
 */
package dev.landalor.sable.fluxnautics.common.network.packets;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlockEntity;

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
 * GUI interaction sent from the client and applied to the Mekanism tile at the given position.
 */
public record PacketFluxGuiInteract(GuiFluxInteraction interaction, BlockPos tilePosition, CompoundTag configData) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<PacketFluxGuiInteract> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("gui_interact"));
    /**
     * Fields are written and read in this order: interaction id, position, tag. Changing the order
     * on one side only would misread every field after the change.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacketFluxGuiInteract> STREAM_CODEC = StreamCodec.composite(
          GuiFluxInteraction.STREAM_CODEC, PacketFluxGuiInteract::interaction,
          BlockPos.STREAM_CODEC, packet -> packet.tilePosition,
          ByteBufCodecs.COMPOUND_TAG, PacketFluxGuiInteract::configData,
          PacketFluxGuiInteract::new
    );

    @NotNull
    @Override
    public Type<PacketFluxGuiInteract> type() {
        return TYPE;
    }

    @SuppressWarnings("all")
    @Override
    public void handle(IPayloadContext context) {
        // Nothing happens when the position holds no TileEntityMekanism or the sender fails the
        // block's security check, and no reply is sent either way.
        if (PacketUtils.blockEntity(context, this.tilePosition) instanceof TileEntityMekanism tileEntity
                && BlockSecurityUtils.INSTANCE.canAccess(context.player(), tileEntity.getLevel(), tileEntity.getBlockPos(), tileEntity.getBlockState(), tileEntity)) {
            this.interaction.consume(tileEntity, this.configData);
        }
    }

    public enum GuiFluxInteraction {
        
        /**
         * Toggles the global flag and ignores the tag, so only the interaction and position matter
         * for this constant.
         */
        IS_GLOBAL_BUTTON(((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fieldDrive){
                fieldDrive.setGlobal(!fieldDrive.isGlobal());
            }
        })),
        /**
         * Numeric actions read the double under the key value. CompoundTag.getDouble yields 0.0
         * when that key is absent or not numeric, so a tag without it sets the value to zero.
         */
        IMPULSE_MULT(((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fieldDrive){
                fieldDrive.setImpulseMultiplier(value.getDouble("value"));
            }
        })),
        IMPULSE_VEC_X(((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fieldDrive){
                fieldDrive.setImpulseVectorX(value.getDouble("value"));
            }
        })),
        IMPULSE_VEC_Y(((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fieldDrive){
                fieldDrive.setImpulseVectorY(value.getDouble("value"));
            }
        })),
        IMPULSE_VEC_Z(((tile, value) -> {
            if (tile instanceof FieldDriveBlockEntity fieldDrive){
                fieldDrive.setImpulseVectorZ(value.getDouble("value"));
            }
        })),
        CONDUIT_MOTOR((tile, value) -> {
            if (tile instanceof ConduitConnectorBlockEntity connectorBlockEntity) {
                connectorBlockEntity.setMotorSpeed(value.getDouble("value"));
            }
        });

        /**
         * Wire ids are the constants' ordinals, so adding or reordering constants changes the ids,
         * and client and server must agree. WRAP maps an out-of-range id back into range: with six
         * constants, id 7 decodes as 7 mod 6 = 1, which is IMPULSE_MULT.
         */
        public static final IntFunction<GuiFluxInteraction> BY_ID = ByIdMap.continuous(GuiFluxInteraction::ordinal, values(), ByIdMap.OutOfBoundsStrategy.WRAP);
        public static final StreamCodec<ByteBuf, GuiFluxInteraction> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, GuiFluxInteraction::ordinal);

        private final BiConsumer<TileEntityMekanism, CompoundTag> consumerForTile;

        GuiFluxInteraction(BiConsumer<TileEntityMekanism, CompoundTag> consumerForTile) {
            this.consumerForTile = consumerForTile;
        }

        public void consume(TileEntityMekanism tile, CompoundTag value) {
            this.consumerForTile.accept(tile, value);
        }
    }
}

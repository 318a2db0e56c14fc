/*
 * Carries one request to change a block's per-side redstone control settings and applies it where
 * it is received. The four static factories pack each action's argument into the single int data
 * field. encode and decode write and read position, side, action and data in one fixed order.
 * handle looks up the block entity at pos and acts only if it is a TileEntityMekanism the player
 * may access and an IRedstoneSideConfigurable with a non-null redstone config, then dispatches on
 * the action.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.api.content.redstone.IRedstoneSideConfigurable;
import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;

import mekanism.api.RelativeSide;
import mekanism.api.security.IBlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;
import mekanism.common.network.PacketUtils;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jspecify.annotations.NonNull;

public class PacketSetRedstoneMode implements IMekanismPacket {

    public static final CustomPacketPayload.Type<PacketSetRedstoneMode> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("set_redstone_mode"));
    public static final StreamCodec<FriendlyByteBuf, PacketSetRedstoneMode> STREAM_CODEC = StreamCodec.of(PacketSetRedstoneMode::encode, PacketSetRedstoneMode::decode);

    /**
     * data holds the step direction, 1 for forward and -1 for backward, and handle passes it
     * straight to cycleMode.
     */
    public static PacketSetRedstoneMode cycle(BlockPos pos, RelativeSide side, boolean forward) {
        return new PacketSetRedstoneMode(pos, side, Action.CYCLE, forward ? 1 : -1);
    }

    /**
     * The ordinal is sent as given, and any range handling is left to setModeOrdinal on the
     * receiving side.
     */
    public static PacketSetRedstoneMode setMode(BlockPos pos, RelativeSide side, int modeOrdinal) {
        return new PacketSetRedstoneMode(pos, side, Action.SET_MODE, modeOrdinal);
    }

    /**
     * Encoded as 1 or 0, and handle treats exactly 1 as true and any other value as false.
     */
    public static PacketSetRedstoneMode setInverted(BlockPos pos, RelativeSide side, boolean inverted) {
        return new PacketSetRedstoneMode(pos, side, Action.SET_INVERTED, inverted ? 1 : 0);
    }

    /**
     * FRONT and 0 are written only because every packet encodes a side and data; the RESET_ALL
     * branch of handle uses neither.
     */
    public static PacketSetRedstoneMode resetAll(BlockPos pos) {
        return new PacketSetRedstoneMode(pos, RelativeSide.FRONT, Action.RESET_ALL, 0);
    }

    public enum Action {
        CYCLE,
        SET_MODE,
        SET_INVERTED,
        RESET_ALL,
    }

    private final BlockPos pos;
    private final RelativeSide side;
    private final Action action;
    private final int data;

    private PacketSetRedstoneMode(BlockPos pos, RelativeSide side, Action action, int data) {
        this.pos = pos;
        this.side = side;
        this.action = action;
        this.data = data;
    }

    @Override
    public CustomPacketPayload.@NonNull Type<PacketSetRedstoneMode> type() {
        return TYPE;
    }

    private static void encode(FriendlyByteBuf buf, PacketSetRedstoneMode message) {
        buf.writeLong(message.pos.asLong());
        RelativeSide.STREAM_CODEC.encode(buf, message.side);
        // writeEnum sends the ordinal, so reordering the Action constants changes the wire format
        // and both ends must agree on that order.
        buf.writeEnum(message.action);
        // VarInt is compact for small values, but a negative number such as the -1 from a backward
        // cycle takes five bytes.
        buf.writeVarInt(message.data);
    }

    private static PacketSetRedstoneMode decode(FriendlyByteBuf buf) {
        BlockPos pos = BlockPos.of(buf.readLong());
        RelativeSide side = RelativeSide.STREAM_CODEC.decode(buf);
        Action action = buf.readEnum(Action.class);
        int data = buf.readVarInt();
        return new PacketSetRedstoneMode(pos, side, action, data);
    }

    @Override
    public void handle(IPayloadContext context) {
        Player player = context.player();
        if (PacketUtils.blockEntity(context, pos) instanceof TileEntityMekanism tile && IBlockSecurityUtils.INSTANCE.canAccess(player, player.level(), pos)) {
            // A tile that has no redstone config leaves the packet with no effect, since no branch
            // of the switch is reached.
            if (tile instanceof IRedstoneSideConfigurable sideConfig && sideConfig.getRedstoneConfig() != null) {
                TileComponentRedstoneControl<?, ?> config = sideConfig.getRedstoneConfig();
                switch (action) {
                    case CYCLE -> config.cycleMode(side, data);
                    case SET_MODE -> config.setModeOrdinal(side, data);
                    case SET_INVERTED -> config.setInverted(side, data == 1);
                    case RESET_ALL -> config.resetAll();
                }
            }
        }
    }
}

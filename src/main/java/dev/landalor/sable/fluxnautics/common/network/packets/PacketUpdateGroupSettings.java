/*
 * Applies a client edit to one thruster group of a formed thruster array multiblock, found through
 * its controller block entity. The handler runs on the main thread and checks that the chunk is
 * loaded, the tile is a controller and the sender may access it. It then either deletes the group
 * or feeds the tag to the named config of that group. Both paths that change the group mark the
 * multiblock dirty.
 */
package dev.landalor.sable.fluxnautics.common.network.packets;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.config.group.GroupConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;

import io.netty.buffer.ByteBuf;

import mekanism.common.lib.security.BlockSecurityUtils;
import mekanism.common.network.IMekanismPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jspecify.annotations.NonNull;

public record PacketUpdateGroupSettings(BlockPos pos, int groupId, String configName, CompoundTag configData) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<PacketUpdateGroupSettings> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id(
            "update_group_settings"));
    /**
     * Field order on the wire is position, group id as a VarInt, config name as UTF-8 text, then
     * the tag.
     */
    public static final StreamCodec<ByteBuf, PacketUpdateGroupSettings> STREAM_CODEC = StreamCodec.composite(
          BlockPos.STREAM_CODEC, PacketUpdateGroupSettings::pos,
          ByteBufCodecs.VAR_INT, PacketUpdateGroupSettings::groupId,
          ByteBufCodecs.STRING_UTF8, PacketUpdateGroupSettings::configName,
          ByteBufCodecs.COMPOUND_TAG, PacketUpdateGroupSettings::configData,
          PacketUpdateGroupSettings::new
    );

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @SuppressWarnings("all")
    @Override
    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            Level world = player.level();
            // Unloaded positions are skipped, so the lookup only acts on chunks that are already
            // loaded.
            if (world.isLoaded(pos)) {
                BlockEntity tile = world.getBlockEntity(pos);
                if (tile instanceof ThrusterArrayControllerBlockEntity controller
                        && BlockSecurityUtils.INSTANCE.canAccess(player, world, pos, tile.getBlockState(), tile)) {
                    ThrusterArrayMultiblockData multiblock = controller.getMultiblock();
                    // An unformed multiblock ignores the packet entirely.
                    if (multiblock.isFormed()) {
                        // The name delete is reserved: it removes the group instead of naming a
                        // config, and the tag is then unused.
                        if (configName.equals("delete")) {
                            multiblock.thrusters.groups.remove(groupId);
                            // unassign thrusters from this group
                            for (ThrusterArrayMultiblockData.ThrusterData thruster : multiblock.thrusters.thrusterMap.values()) {
                                if (thruster.groupId == groupId) {
                                    // Thrusters left in the deleted group fall back to group 0.
                                    // For example, deleting group 3 moves every thruster whose
                                    // groupId is 3 to 0.
                                    thruster.groupId = 0;
                                }
                            }
                            multiblock.markDirty();
                            return;
                        }
                        // A group id not seen before gets a group created here, so the first edit
                        // for a new id creates that group.
                        ThrusterArrayMultiblockData.GroupData group = multiblock.thrusters.getOrCreateGroup(groupId);
                        GroupConfig<?, ?> config = group.getConfig(configName);
                        // An unknown config name stops here without reading the tag or marking the
                        // multiblock dirty.
                        if (config == null) return;
                        config.read(configData);
                        multiblock.markDirty();
                    }
                }
            }
        });
    }
}

/*
 * Applies a client's edit to one thruster group of a formed thruster array, either deleting the
 * group or loading new data into one named config of it. handle defers its work to the main
 * thread. It changes nothing unless the position is loaded, holds a
 * ThrusterArrayControllerBlockEntity the player may access, groupId is in bounds and the
 * multiblock is formed. The configName "delete" is a reserved command that removes the group and
 * renumbers the thrusters; any other name selects a GroupConfig whose read consumes configData.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.config.group.GroupConfig;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.registry.FNBlockEntityTypes;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import mekanism.api.security.IBlockSecurityUtils;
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

    public static final CustomPacketPayload.Type<PacketUpdateGroupSettings> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("update_group_settings"));
    /**
     * Field order here is the wire order: position, group id as a VarInt, config name, then the
     * NBT payload.
     */
    public static final StreamCodec<ByteBuf, PacketUpdateGroupSettings> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,
            PacketUpdateGroupSettings::pos,
            ByteBufCodecs.VAR_INT,
            PacketUpdateGroupSettings::groupId,
            ByteBufCodecs.STRING_UTF8,
            PacketUpdateGroupSettings::configName,
            ByteBufCodecs.COMPOUND_TAG,
            PacketUpdateGroupSettings::configData,
            PacketUpdateGroupSettings::new);

    /**
     * Upper bound on groupId, checked before the multiblock is consulted and in addition to the
     * list-size checks that follow.
     */
    private static final int MAX_GROUPS = 32;

    @Override
    public CustomPacketPayload.@NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // enqueueWork runs the body on the main game thread, where the world and block entities
        // are read and changed.
        context.enqueueWork(() -> {
            Player player = context.player();
            Level world = player.level();
            if (world.isLoaded(pos)) {
                BlockEntity tile = world.getBlockEntity(pos);
                if (tile instanceof ThrusterArrayControllerBlockEntity controller && IBlockSecurityUtils.INSTANCE.canAccess(player, world, pos)) {
                    if (groupId < 0 || groupId > MAX_GROUPS) return;

                    ThrusterArrayMultiblockData multiblock = controller.getMultiblock();
                    if (multiblock.isFormed()) {
                        if (configName.equals("delete")) {
                            // Deleting needs an existing index, so groupId must be below the list
                            // size.
                            if (groupId >= multiblock.thrusters.groups.size()) return;

                            // Removing by index shifts every later group down one place, which is
                            // why the loop below renumbers the thrusters to match.
                            multiblock.thrusters.groups.remove(groupId);

                            // Iterate through all thrusters: the ones in this removed group go to group 0, later groups move down one,
                            // and each moved thruster's block entity stores its new group
                            for (Map.Entry<BlockPos, ThrusterArrayMultiblockData.ThrusterData> entry : multiblock.thrusters.thrusterMap.entrySet()) {
                                ThrusterArrayMultiblockData.ThrusterData thruster = entry.getValue();
                                // For example, with groups 0, 1 and 2 and group 1 deleted,
                                // thrusters in 1 end in 0, those in 2 end in 1, and those in 0 hit
                                // the continue and are not touched.
                                if (thruster.groupId == groupId) {
                                    thruster.groupId = 0;
                                } else if (thruster.groupId > groupId) {
                                    thruster.groupId--;
                                } else {
                                    continue;
                                }
                                // thrusterMap keys are offsets from the multiblock origin, so
                                // adding origin gives the world position; if no ion thruster block
                                // entity is there, only the multiblock data changes.
                                world.getBlockEntity(multiblock.origin.offset(entry.getKey()), FNBlockEntityTypes.ION_THRUSTER.get()).ifPresent(blockEntity -> {
                                    blockEntity.group = thruster.groupId;
                                    blockEntity.markForSave();
                                });
                            }
                            // Rebuilt once, after the loop has given every thruster its final
                            // group number.
                            multiblock.thrusters.rebuildGroupThrusterMapCache();

                            multiblock.markDirty();
                        } else {
                            // Here groupId may equal the size, so with three groups (ids 0 to 2)
                            // id 3 reaches getOrCreateGroup while id 4 is rejected.
                            if (groupId > multiblock.thrusters.groups.size()) return;

                            ThrusterArrayMultiblockData.GroupData group = multiblock.thrusters.getOrCreateGroup(groupId);
                            GroupConfig<?, ?> config = group.getConfig(configName);
                            // An unknown config name reads nothing and leaves the multiblock
                            // unmarked, yet the group is still marked as user edited below.
                            if (config != null) {
                                config.read(configData);
                                multiblock.markDirty();
                            }
                            group.markUserEdited();
                        }
                    }
                }
            }
        });
    }
}

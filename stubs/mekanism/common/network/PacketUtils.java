// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.network;

import mekanism.common.util.WorldUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.jetbrains.annotations.Nullable;

public class PacketUtils {

    // There is no server connection here: the packet is accepted and dropped.
    public static boolean sendToServer(CustomPacketPayload packet) {
        return true;
    }

    @Nullable
    public static BlockEntity blockEntity(IPayloadContext context, BlockPos pos) {
        return WorldUtils.getTileEntity(context.player().level(), pos);
    }
}

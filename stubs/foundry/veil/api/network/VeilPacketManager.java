// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

// Packet targets; with no network here, sending is a no-op.
public class VeilPacketManager {
    private static final PacketSink NO_CONNECTION = packets -> {
    };

    public static PacketSink server() {
        return NO_CONNECTION;
    }

    public static PacketSink tracking(Entity entity) {
        return NO_CONNECTION;
    }

    public static PacketSink tracking(ServerLevel level, BlockPos pos) {
        return NO_CONNECTION;
    }

    @FunctionalInterface
    public interface PacketSink {
        void sendPacket(CustomPacketPayload... packets);
    }
}

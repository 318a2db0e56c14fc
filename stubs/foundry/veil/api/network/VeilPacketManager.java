// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

// Packet targets, sent as the NeoForge distributor sends: to the client player's connection, or to the
// connections of the players whose chunk lies within range of the target's chunk.
public class VeilPacketManager {
    // The server's view distance, in chunks.
    private static final int VIEW_DISTANCE = 10;

    public static PacketSink server() {
        return packets -> {
            for (CustomPacketPayload packet : packets) {
                PacketDistributor.sendToServer(packet);
            }
        };
    }

    // The players within the entity type's tracking range, not the entity itself.
    public static PacketSink tracking(Entity entity) {
        return tracking(entity.level(), entity.blockPosition(), Math.min(entity.getType().clientTrackingRange(), VIEW_DISTANCE), entity);
    }

    public static PacketSink tracking(ServerLevel level, BlockPos pos) {
        return tracking(level, pos, VIEW_DISTANCE, null);
    }

    private static PacketSink tracking(Level level, BlockPos pos, int chunks, Entity self) {
        return packets -> {
            for (var player : level.players()) {
                BlockPos at = player.blockPosition();
                if (player != self && player instanceof ServerPlayer target
                        && Math.max(Math.abs((at.getX() >> 4) - (pos.getX() >> 4)), Math.abs((at.getZ() >> 4) - (pos.getZ() >> 4))) <= chunks) {
                    for (CustomPacketPayload packet : packets) {
                        PacketDistributor.sendToPlayer(target, packet);
                    }
                }
            }
        };
    }

    @FunctionalInterface
    public interface PacketSink {
        void sendPacket(CustomPacketPayload... packets);
    }
}

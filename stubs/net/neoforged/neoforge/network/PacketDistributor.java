// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

// There is no real connection: payloads for a server player go to its stand-in connection, the rest are dropped.
public final class PacketDistributor {
    private PacketDistributor() {
    }

    // Handed to the client's connection when a client player is in; dropped otherwise.
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        net.minecraft.client.multiplayer.ClientPacketListener connection = net.minecraft.client.Minecraft.getInstance().getConnection();
        if (connection != null) {
            connection.send(payload);
            for (CustomPacketPayload other : payloads) {
                connection.send(other);
            }
        }
    }

    // Handed to the player's connection, which keeps them.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.connection.send(payload);
        for (CustomPacketPayload other : payloads) {
            player.connection.send(other);
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

// No client is on the other end: payloads sent to the player are kept in order.
public class ServerGamePacketListenerImpl {
    private final List<CustomPacketPayload> sent = new ArrayList<>();

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
    }

    public List<CustomPacketPayload> getSentPayloads() {
        return sent;
    }
}

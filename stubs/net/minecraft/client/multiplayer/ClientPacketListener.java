// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

// No server is on the other end: payloads sent to it are kept in order.
public class ClientPacketListener {
    private final List<CustomPacketPayload> sent = new ArrayList<>();

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
    }

    public List<CustomPacketPayload> getSentPayloads() {
        return sent;
    }
}

// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Keeps every payload registration, with its direction, codec and handler.
public class PayloadRegistrar {
    private final String version;
    private final List<Registration<?>> registrations = new ArrayList<>();

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return this.add(new Registration<>(Direction.TO_SERVER, type, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return this.add(new Registration<>(Direction.TO_CLIENT, type, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return this.add(new Registration<>(Direction.BIDIRECTIONAL, type, codec, handler));
    }

    public List<Registration<?>> getRegistrations() {
        return Collections.unmodifiableList(this.registrations);
    }

    /**
     * Only appends, so a repeated payload type is kept twice, where NeoForge rejects a payload
     * type registered twice; nothing here decodes payloads or runs these handlers.
     */
    private PayloadRegistrar add(Registration<?> registration) {
        this.registrations.add(registration);
        return this;
    }

    public enum Direction {
        TO_SERVER,
        TO_CLIENT,
        BIDIRECTIONAL
    }

    public record Registration<T extends CustomPacketPayload>(Direction direction, CustomPacketPayload.Type<T> type,
                                                              StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}

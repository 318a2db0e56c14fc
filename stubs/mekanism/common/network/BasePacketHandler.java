// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import mekanism.common.lib.Version;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// Collects the packet types of both directions when constructed and registers them when payload handlers are registered.
public abstract class BasePacketHandler {

    private final Version version;
    private final PacketRegistrar clientToServer = new PacketRegistrar();
    private final PacketRegistrar serverToClient = new PacketRegistrar();

    protected BasePacketHandler(IEventBus modEventBus, Version version) {
        this.version = version;
        registerClientToServer(clientToServer);
        registerServerToClient(serverToClient);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, this::register);
    }

    private void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(version.toString());
        clientToServer.getEntries().forEach(entry -> entry.register(registrar, true));
        serverToClient.getEntries().forEach(entry -> entry.register(registrar, false));
    }

    protected abstract void registerClientToServer(PacketRegistrar registrar);

    protected abstract void registerServerToClient(PacketRegistrar registrar);

    public Version getVersion() {
        return version;
    }

    public List<PacketRegistrar.Entry<?>> getClientToServer() {
        return clientToServer.getEntries();
    }

    public List<PacketRegistrar.Entry<?>> getServerToClient() {
        return serverToClient.getEntries();
    }

    public static class PacketRegistrar {

        private final List<Entry<?>> entries = new ArrayList<>();

        public <MSG extends IMekanismPacket> void play(CustomPacketPayload.Type<MSG> type, StreamCodec<? super RegistryFriendlyByteBuf, MSG> streamCodec) {
            entries.add(new Entry<>(type, streamCodec));
        }

        public List<Entry<?>> getEntries() {
            return Collections.unmodifiableList(entries);
        }

        public record Entry<MSG extends IMekanismPacket>(CustomPacketPayload.Type<MSG> type, StreamCodec<? super RegistryFriendlyByteBuf, MSG> streamCodec) {

            private void register(PayloadRegistrar registrar, boolean toServer) {
                if (toServer) {
                    registrar.playToServer(type, streamCodec, IMekanismPacket::handle);
                } else {
                    registrar.playToClient(type, streamCodec, IMekanismPacket::handle);
                }
            }
        }
    }
}

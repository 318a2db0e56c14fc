/*
 * Carries, from server to client, the set of cloaked sublevel UUIDs for each dimension and hands
 * the decoded map to the client-side cache. The wire form is built from the bottom up: a UUID set
 * codec, then a map codec from dimension key to that set, then a packet codec that wraps and
 * unwraps the record's single field.
 */
package dev.landalor.sable.fluxnautics.common.network.packets;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record CloakingSyncPacket(HashMap<ResourceKey<Level>, Set<UUID>> cloaked) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<CloakingSyncPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("cloaking_sync"));

    /**
     * Writes the set size and then each UUID, and decoding fills a fresh HashSet, so an empty set
     * travels as a size of zero.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Set<UUID>> UUID_SET_CODEC =
            ByteBufCodecs.collection(HashSet::new, UUIDUtil.STREAM_CODEC);

    /**
     * Dimension keys travel as their resource location and are rebuilt as keys in the dimension
     * registry on decode.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, HashMap<ResourceKey<Level>, Set<UUID>>> CLOAKED_MAP_CODEC =
            ByteBufCodecs.map(
                    HashMap::new,
                    ResourceKey.streamCodec(Registries.DIMENSION),
                    UUID_SET_CODEC
            );

    public static final StreamCodec<RegistryFriendlyByteBuf, CloakingSyncPacket> STREAM_CODEC =
            CLOAKED_MAP_CODEC.map(
                    CloakingSyncPacket::new,
                    CloakingSyncPacket::cloaked
            );

    @Override
    public @NotNull CustomPacketPayload.Type<CloakingSyncPacket> type() {
        return TYPE;
    }

    @SuppressWarnings("all")
    @Override
    public void handle(IPayloadContext context) {
        // enqueueWork moves the cache update onto the main thread of the receiving side instead of
        // running it on the network thread.
        context.enqueueWork(() -> {
            CloakedSublevelCache.updateCloakedSublevels(cloaked());
        });
    }
}

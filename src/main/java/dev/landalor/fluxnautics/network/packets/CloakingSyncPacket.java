/*
 * Carries, for each dimension, the set of cloaked ids from server to client. The whole map is
 * encoded as one unit through nested codecs. On arrival it is handed to the client cache on the
 * main thread.
 */
package dev.landalor.fluxnautics.network.packets;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.client.CloakedSublevelCache;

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

/**
 * Each dimension key maps to the UUIDs cloaked in it.
 */
public record CloakingSyncPacket(HashMap<ResourceKey<Level>, Set<UUID>> cloaked) implements IMekanismPacket {

    public static final CustomPacketPayload.Type<CloakingSyncPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("cloaking_sync"));

    /**
     * Decodes into a HashSet, so duplicate UUIDs collapse into one.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Set<UUID>> UUID_SET_CODEC =
            ByteBufCodecs.collection(HashSet::new, UUIDUtil.STREAM_CODEC);

    /**
     * Encodes the map as dimension keys from the dimension registry, each paired with a UUID set.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, HashMap<ResourceKey<Level>, Set<UUID>>> CLOAKED_MAP_CODEC =
            ByteBufCodecs.map(
                    HashMap::new,
                    ResourceKey.streamCodec(Registries.DIMENSION),
                    UUID_SET_CODEC
            );

    /**
     * The packet is just the map, so the codec converts between the two in both directions.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CloakingSyncPacket> STREAM_CODEC =
            CLOAKED_MAP_CODEC.map(CloakingSyncPacket::new, CloakingSyncPacket::cloaked);

    @Override
    public @NotNull CustomPacketPayload.Type<CloakingSyncPacket> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // enqueueWork moves the cache update off the network thread onto the game's main thread.
        context.enqueueWork(() -> CloakedSublevelCache.updateCloakedSublevels(cloaked()));
    }
}

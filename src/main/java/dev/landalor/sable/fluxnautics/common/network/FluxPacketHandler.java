/*
 * Registers the mod's network payloads on the Mekanism packet handler base, pairing each payload
 * type with the stream codec that writes and reads it. The constructor hands the mod event bus and
 * version to the base class. Each override lists one direction: six payloads go from client to
 * server (GUI edits, group settings, emitter, blueprint and stabilizer configs) and four go from
 * server to client (cloaking sync, blueprint data and conduit state). A new payload must be added
 * to the matching override with its TYPE and codec, or it has no registered codec.
 */
package dev.landalor.sable.fluxnautics.common.network;

import dev.landalor.sable.fluxnautics.common.network.packets.CloakingSyncPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.PacketFluxGuiInteract;
import dev.landalor.sable.fluxnautics.common.network.packets.PacketUpdateGroupSettings;
import dev.landalor.sable.fluxnautics.common.network.packets.StabilizerSaveConfigPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.RequestBlueprintDataPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.blueprint.UpdateBlueprintConfigPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.conduit.ClientboundConduitDataPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.conduit.ClientboundConduitStoppedPacket;
import dev.landalor.sable.fluxnautics.common.network.packets.forcefield.EmitterSaveConfigPacket;

import mekanism.common.lib.Version;
import mekanism.common.network.BasePacketHandler;

import net.neoforged.bus.api.IEventBus;

public class FluxPacketHandler extends BasePacketHandler {

    public FluxPacketHandler(IEventBus modEventBus, Version versionNumber) {
        super(modEventBus, versionNumber);
    }

    @Override
    protected void registerClientToServer(PacketRegistrar registrar) {
        registrar.play(PacketUpdateGroupSettings.TYPE, PacketUpdateGroupSettings.STREAM_CODEC);
        registrar.play(PacketFluxGuiInteract.TYPE, PacketFluxGuiInteract.STREAM_CODEC);
        registrar.play(EmitterSaveConfigPacket.TYPE, EmitterSaveConfigPacket.STREAM_CODEC);
        registrar.play(RequestBlueprintDataPacket.TYPE, RequestBlueprintDataPacket.STREAM_CODEC);
        registrar.play(UpdateBlueprintConfigPacket.TYPE, UpdateBlueprintConfigPacket.STREAM_CODEC);
        registrar.play(StabilizerSaveConfigPacket.TYPE, StabilizerSaveConfigPacket.STREAM_CODEC);
    }

    @Override
    protected void registerServerToClient(PacketRegistrar registrar) {
        registrar.play(CloakingSyncPacket.TYPE, CloakingSyncPacket.STREAM_CODEC);
        registrar.play(BlueprintDataPacket.TYPE, BlueprintDataPacket.STREAM_CODEC);
        // The two conduit payloads expose their codec under the field CODEC rather than
        // STREAM_CODEC. Each call takes a type and a codec, whatever the field is named.
        registrar.play(ClientboundConduitDataPacket.TYPE, ClientboundConduitDataPacket.CODEC);
        registrar.play(ClientboundConduitStoppedPacket.TYPE, ClientboundConduitStoppedPacket.CODEC);
    }

}

/*
 * Registers this mod's network packets with the shared packet base handler, split by direction.
 * Each packet type is registered by pairing its TYPE id with its STREAM_CODEC, so a packet sent
 * from either side can be encoded and decoded. The client-to-server group covers configuration
 * saves, GUI interactions, blueprint requests, drone commands and manipulator input. The
 * server-to-client group covers cloaking, blueprint, conduit and thruster placement state.
 */
package dev.landalor.fluxnautics.network;

import dev.landalor.fluxnautics.network.packets.CloakingSyncPacket;
import dev.landalor.fluxnautics.network.packets.FluxTetherSaveConfigPacket;
import dev.landalor.fluxnautics.network.packets.InertiaDampenerSaveConfigPacket;
import dev.landalor.fluxnautics.network.packets.PacketFluxGuiInteract;
import dev.landalor.fluxnautics.network.packets.PacketSetRedstoneMode;
import dev.landalor.fluxnautics.network.packets.PacketUpdateGroupSettings;
import dev.landalor.fluxnautics.network.packets.StabilizerSaveConfigPacket;
import dev.landalor.fluxnautics.network.packets.ThrusterPlacementSyncPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.RequestBlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.UpdateBlueprintConfigPacket;
import dev.landalor.fluxnautics.network.packets.conduit.ClientboundConduitDataPacket;
import dev.landalor.fluxnautics.network.packets.conduit.ClientboundConduitStoppedPacket;
import dev.landalor.fluxnautics.network.packets.forcefield.EmitterSaveConfigPacket;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorDragPacket;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorStopPacket;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorThrowPacket;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneAssistPacket;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneDataPacket;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneRecallPacket;
import dev.landalor.fluxnautics.network.packets.meka_robit.ServerboundDroneStartStopPacket;

import mekanism.common.lib.Version;
import mekanism.common.network.BasePacketHandler;

import net.neoforged.bus.api.IEventBus;

/**
 * Lists every payload the mod exchanges. A packet class that is sent but not registered here has
 * no codec on the receiving side.
 */
public class FluxPacketHandler extends BasePacketHandler {
    /**
     * The event bus and version are passed straight to the base handler, which does the actual
     * registration.
     */
    public FluxPacketHandler(IEventBus modEventBus, Version version) {
        super(modEventBus, version);
    }

    /**
     * Packets sent from the client and handled on the server. Their handlers act on server-side
     * block entities or players.
     */
    @Override
    protected void registerClientToServer(PacketRegistrar registrar) {
        // Block settings and GUI button actions. The block entity handlers among them check block
        // access before applying changes.
        registrar.play(PacketSetRedstoneMode.TYPE, PacketSetRedstoneMode.STREAM_CODEC);
        registrar.play(PacketUpdateGroupSettings.TYPE, PacketUpdateGroupSettings.STREAM_CODEC);
        registrar.play(PacketFluxGuiInteract.TYPE, PacketFluxGuiInteract.STREAM_CODEC);
        registrar.play(EmitterSaveConfigPacket.TYPE, EmitterSaveConfigPacket.STREAM_CODEC);
        // A blueprint request is answered by BlueprintDataPacket, which is registered in the other
        // direction.
        registrar.play(RequestBlueprintDataPacket.TYPE, RequestBlueprintDataPacket.STREAM_CODEC);
        registrar.play(UpdateBlueprintConfigPacket.TYPE, UpdateBlueprintConfigPacket.STREAM_CODEC);
        registrar.play(StabilizerSaveConfigPacket.TYPE, StabilizerSaveConfigPacket.STREAM_CODEC);
        registrar.play(FluxTetherSaveConfigPacket.TYPE, FluxTetherSaveConfigPacket.STREAM_CODEC);
        registrar.play(InertiaDampenerSaveConfigPacket.TYPE, InertiaDampenerSaveConfigPacket.STREAM_CODEC);
        // Drone start/stop, data, assist and recall commands.
        registrar.play(ServerboundDroneStartStopPacket.TYPE, ServerboundDroneStartStopPacket.STREAM_CODEC);
        registrar.play(ServerboundDroneDataPacket.TYPE, ServerboundDroneDataPacket.STREAM_CODEC);
        registrar.play(ServerboundDroneAssistPacket.TYPE, ServerboundDroneAssistPacket.STREAM_CODEC);
        registrar.play(ServerboundDroneRecallPacket.TYPE, ServerboundDroneRecallPacket.STREAM_CODEC);
        // Manipulator drag, stop and throw input.
        registrar.play(ServerboundManipulatorDragPacket.TYPE, ServerboundManipulatorDragPacket.STREAM_CODEC);
        registrar.play(ServerboundManipulatorStopPacket.TYPE, ServerboundManipulatorStopPacket.STREAM_CODEC);
        registrar.play(ServerboundManipulatorThrowPacket.TYPE, ServerboundManipulatorThrowPacket.STREAM_CODEC);
    }

    /**
     * Packets sent from the server and handled on the client.
     */
    @Override
    protected void registerServerToClient(PacketRegistrar registrar) {
        // CloakingSyncPacket carries the full set of cloaked ids for each dimension.
        registrar.play(CloakingSyncPacket.TYPE, CloakingSyncPacket.STREAM_CODEC);
        registrar.play(BlueprintDataPacket.TYPE, BlueprintDataPacket.STREAM_CODEC);
        // Conduit data, and the matching stop signal.
        registrar.play(ClientboundConduitDataPacket.TYPE, ClientboundConduitDataPacket.STREAM_CODEC);
        registrar.play(ClientboundConduitStoppedPacket.TYPE, ClientboundConduitStoppedPacket.STREAM_CODEC);
        registrar.play(ThrusterPlacementSyncPacket.TYPE, ThrusterPlacementSyncPacket.STREAM_CODEC);
    }
}

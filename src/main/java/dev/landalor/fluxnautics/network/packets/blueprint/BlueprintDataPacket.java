/*
 * Carries a craft's physics snapshot (per-group point forces, mass, inertia tensor, linear and
 * angular velocity) to an open assembly terminal screen. STREAM_CODEC packs and unpacks the five
 * record components, and handle passes the decoded record to that screen on the main thread. If no
 * such screen exists when the work runs, the data is dropped.
 */
package dev.landalor.fluxnautics.network.packets.blueprint;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.client.gui.GuiAssemblyTerminalScreen;
import dev.landalor.fluxnautics.util.FNCodecUtil;
import dev.landalor.fluxnautics.util.FNDistUtil;
import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.List;
import java.util.Map;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3dc;
import org.joml.Vector3dc;

public record BlueprintDataPacket(
        Map<ForceGroup, List<QueuedForceGroup.PointForce>> forces,
        double mass,
        Matrix3dc inertiaTensor,
        Vector3dc linearVelocity,
        Vector3dc angularVelocity
) implements IMekanismPacket {
    public static final CustomPacketPayload.Type<BlueprintDataPacket> TYPE =
            new CustomPacketPayload.Type<>(Fluxnautics.id("blueprint_data"));

    /**
     * Components are written in the listed order and read back in the same order into the
     * canonical constructor, so reordering or inserting a field here changes the wire format for
     * both sides. The forces map decodes into a fresh Object2ObjectOpenHashMap, with each force
     * group's point forces read as a list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BlueprintDataPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.map(
                            Object2ObjectOpenHashMap::new,
                            FNCodecUtil.STREAM_FORCE_GROUP,
                            FNCodecUtil.STREAM_POINT_FORCE.apply(ByteBufCodecs.list())
                    ), BlueprintDataPacket::forces,
                    ByteBufCodecs.DOUBLE, BlueprintDataPacket::mass,
                    FNCodecUtil.STREAM_MATRIX3D, BlueprintDataPacket::inertiaTensor,
                    FNCodecUtil.STREAM_VECTOR3DC, BlueprintDataPacket::linearVelocity,
                    FNCodecUtil.STREAM_VECTOR3DC, BlueprintDataPacket::angularVelocity,
                    BlueprintDataPacket::new
            );

    @Override
    public @NotNull CustomPacketPayload.Type<BlueprintDataPacket> type() {
        return TYPE;
    }

    @Override
    public void handle(IPayloadContext context) {
        // The screen lookup and update are deferred with enqueueWork so they run on the main
        // thread rather than the network thread.
        context.enqueueWork(() -> {
           GuiAssemblyTerminalScreen screen = FNDistUtil.getAssemblyTerminalScreen();
           // A null screen means there is nowhere to show the data, so the packet is ignored.
           if (screen != null) {
               screen.updateBlueprintData(this);
           }
        });
    }
}

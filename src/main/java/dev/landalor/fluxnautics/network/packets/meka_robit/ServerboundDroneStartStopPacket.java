/*
 * Toggles full-control (FPV) piloting of an EntityMekaRobit from the client. The packet is an int
 * entity id plus a start flag, serialized by write and read. On the server, handle ignores anyone
 * but the drone's owner. A start request further requires isHoldingManualDrone to find, in either
 * hand, a MekaRobitItem set to MANUAL whose bound-entity component holds this drone's UUID. A stop
 * request needs only ownership. The actual switching is left to the drone's enterFullControl and
 * exitFullControl.
 */
package dev.landalor.fluxnautics.network.packets.meka_robit;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.entities.gear.EntityMekaRobit;
import dev.landalor.fluxnautics.content.items.drone.MekaRobitItem;
import dev.landalor.fluxnautics.registry.FNDataComponents;

import java.util.Optional;
import java.util.UUID;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Sent by the client when the player enters or exits FPV mode.
 *
 * <p>Only the drone's owner may toggle it, and entering additionally requires
 * the sender to hold a manual-mode drone item bound to this drone.
 */
public record ServerboundDroneStartStopPacket(int entityID, boolean start) implements IMekanismPacket {
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundDroneStartStopPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> packet.write(buf), ServerboundDroneStartStopPacket::read);
    public static Type<ServerboundDroneStartStopPacket> TYPE = new Type<>(Fluxnautics.id("drone_fpv_toggle"));

    @Override
    public @NotNull Type<ServerboundDroneStartStopPacket> type() {
        return TYPE;
    }

    /**
     * Reads the int id, then the boolean flag, matching write's order.
     */
    private static ServerboundDroneStartStopPacket read(RegistryFriendlyByteBuf buf) {
        int id = buf.readInt();
        boolean startFlight = buf.readBoolean();

        return new ServerboundDroneStartStopPacket(id, startFlight);
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(entityID);
        buf.writeBoolean(start);
    }

    @Override
    public void handle(IPayloadContext context) {
        // Runs on the server thread, where the entity lookup and the control-mode change are made.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            Entity entity = player.level().getEntity(entityID);
            if (!(entity instanceof EntityMekaRobit drone)) {
                return;
            }

            UUID ownerUUID = drone.getOwnerUUID();
            if (ownerUUID == null || !ownerUUID.equals(player.getUUID())) {
                return;
            }

            if (start) {
                // The item check guards only entry, so an owner can still leave FPV after putting
                // the drone item away or swapping it.
                if (!isHoldingManualDrone(player, drone)) {
                    return;
                }
                drone.enterFullControl();
            } else {
                drone.exitFullControl();
            }
        });
    }

    /**
     * Matches by the drone's persistent UUID, not its network id, against the UUID stored on the
     * item.
     */
    private static boolean isHoldingManualDrone(Player player, EntityMekaRobit drone) {
        UUID droneUUID = drone.getUUID();
        // Checks both hands in turn and returns as soon as one qualifies.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof MekaRobitItem)) continue;
            // A stack with no stored mode yields an empty Optional and is treated as not manual.
            Optional<MekaRobitItem.DroneMode> mode = MekaRobitItem.getDroneMode(stack);
            if (mode.isPresent() && mode.get() == MekaRobitItem.DroneMode.MANUAL) {
                // An unbound stack has no component value, so it is skipped via the null check.
                UUID boundUUID = stack.get(FNDataComponents.MEKA_ROBIT_BOUND_ENTITY.get());
                if (boundUUID != null && boundUUID.equals(droneUUID)) {
                    return true;
                }
            }
        }
        // Reached only when neither hand holds a manual drone item bound to this drone.
        return false;
    }
}

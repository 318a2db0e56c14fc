/*
 * Lets a player ask the server for telemetry about one sub-level, identified by UUID. The handler
 * runs on the main thread and applies two gates before calling
 * BlueprintTelemetry.queueBlueprintDataFor: a per-player cooldown kept in a static map, and a
 * distance limit measured to the sub-level's bounding box. Requests that fail either gate, or that
 * name a sub-level that is not a ServerSubLevel, are silently dropped.
 */
package dev.landalor.fluxnautics.network.packets.blueprint;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.BlueprintTelemetry;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestBlueprintDataPacket(UUID subLevel) implements IMekanismPacket {
    private static final int REQUEST_COOLDOWN_TICKS = 20;
    /**
     * Maps each player's UUID to the game time of their last accepted request. It is static, so
     * all packet instances share it.
     */
    private static final Map<UUID, Long> LAST_REQUESTS = new ConcurrentHashMap<>();
    /**
     * This is 64 squared, 4096, compared against squared distance so no square root is needed.
     */
    private static final double MAX_REQUEST_DISTANCE_SQR = 64*64;

    public static CustomPacketPayload.Type<RequestBlueprintDataPacket> TYPE = new CustomPacketPayload.Type<>(Fluxnautics.id("request_blueprint_data"));
    public static StreamCodec<RegistryFriendlyByteBuf, RequestBlueprintDataPacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC,
            RequestBlueprintDataPacket::subLevel,
            RequestBlueprintDataPacket::new
    );

    @Override
    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            // The cast assumes the packet is handled on the server.
            ServerPlayer player = (ServerPlayer) context.player();
            Level level = player.level();
            SubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) return;

            long now = level.getGameTime();
            Long last = LAST_REQUESTS.get(player.getUUID());
            // With the cooldown at 20 ticks, a request at tick 100 followed by one at tick 115 is
            // dropped (15 < 20), and one at tick 120 passes. A level with no sub-level container
            // returns earlier and never records a time.
            if (last != null && (now - last) < REQUEST_COOLDOWN_TICKS) return;
            // The timestamp is stored before the sub-level lookup and distance check. A request
            // rejected by those later checks therefore still starts a new cooldown.
            LAST_REQUESTS.put(player.getUUID(), now);

            SubLevel subLevel = container.getSubLevel(subLevel());

            // An unknown UUID or a sub-level that is not server-side fails this pattern match, and
            // nothing is sent.
            if (subLevel instanceof ServerSubLevel serverSubLevel) {
                BoundingBox3dc bb = serverSubLevel.boundingBox();
                // Clamping each coordinate to the box gives the box point nearest the player. A
                // player inside the box gets their own position, so the distance is 0.
                double px = Mth.clamp(player.getX(), bb.minX(), bb.maxX());
                double py = Mth.clamp(player.getY(), bb.minY(), bb.maxY());
                double pz = Mth.clamp(player.getZ(), bb.minZ(), bb.maxZ());
                // Example: a player 70 blocks beyond the box's max X face is 4900 > 4096 away
                // squared and is refused.
                if (player.distanceToSqr(px, py, pz) > MAX_REQUEST_DISTANCE_SQR) return;

                BlueprintTelemetry.queueBlueprintDataFor(serverSubLevel, player);
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

package dev.landalor.fluxnautics;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.concurrent.CompletableFuture;

import mekanism.common.network.IMekanismPacket;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The context a packet from or to the given player is handled in; queued work runs at once. Also the
 * client's side of the wire: what the client sent, handed to the server, and the client's copy of a ship.
 */
public final class Payloads {

    public static IPayloadContext from(Player player) {
        return new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
    }

    /** Hands everything the client sent to the server, as the given player, and clears it. */
    public static void handOn(ClientPacketListener connection, Player player) {
        for (CustomPacketPayload payload : connection.getSentPayloads()) {
            ((IMekanismPacket) payload).handle(from(player));
        }
        connection.getSentPayloads().clear();
    }

    /** The ship as the client's level receives it: same id, plot, pose and blocks. */
    public static ClientSubLevel clientCopy(ClientLevel level, SubLevel ship) {
        ClientSubLevel copy = new ClientSubLevelContainer(level) {
            ClientSubLevel copy() {
                return add(new ClientSubLevel(ship.getUniqueId(), this, new LevelPlot(level, ship.getPlot().getIndex()), ship.logicalPose()));
            }
        }.copy();
        for (PlotChunkHolder chunk : ship.getPlot().getLoadedChunks()) {
            for (BlockPos pos : chunk.getBlockPositions()) {
                copy.getPlot().getEmbeddedLevelAccessor().setBlock(pos, chunk.getBlockState(pos), 3);
            }
        }
        return copy;
    }
}

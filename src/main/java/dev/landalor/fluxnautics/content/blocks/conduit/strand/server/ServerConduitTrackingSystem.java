/*
 * Plugs conduit strands into a sub-level tracking plugin for one server level, telling it which
 * players need data and sending strand packets to them. Both methods walk every strand of the
 * level's conduit manager, skip inactive ones and route packets through the block holder at the
 * strand's START attachment. The strand's networkingStopped flag is shared state: sendTrackingData
 * sets it after sending a single stop packet to a strand that no longer needs sync, and clears it
 * when sync is needed again. neededPlayers reads the flag to drop settled strands whose stop
 * packet has already gone out, and it is also where each active strand's pose is updated.
 */
package dev.landalor.fluxnautics.content.blocks.conduit.strand.server;

import dev.landalor.fluxnautics.content.blocks.conduit.AbstractConduitHolderBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.TileComponentConduitStrandHolder;
import dev.ryanhcode.sable.api.sublevel.SubLevelTrackingPlugin;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class ServerConduitTrackingSystem implements SubLevelTrackingPlugin {

    private final ServerLevel level;

    public ServerConduitTrackingSystem(final ServerLevel level) {
        this.level = level;
    }

    /**
     * Looked up on every call instead of stored, so the current manager of this level is always
     * used.
     */
    private ServerLevelConduitManager getConduitManager() {
        return ServerLevelConduitManager.getOrCreate(this.level);
    }

    @Override
    public Iterable<UUID> neededPlayers() {
        final ServerLevelConduitManager conduitManager = this.getConduitManager();
        final Collection<ServerConduitStrand> strands = conduitManager.getAllStrands();

        // Returns early with an immutable empty list, so no set is allocated.
        if (strands.isEmpty()) {
            return List.of();
        }

        // A set, so a player tracking several strands' holders is listed once.
        final Set<UUID> players = new ObjectOpenHashSet<>();

        for (final ServerConduitStrand strand : strands) {
            if (!strand.isActive()) {
                continue;
            }
            strand.updatePose();
            // A strand that needs no sync but has not been told to stop is still kept here, so its
            // players receive the one stop packet.
            if (!strand.needsSync() && strand.networkingStopped) {
                continue;
            }
            // Players come only from the START holder; if that block has no holder, the strand
            // adds nobody.
            final TileComponentConduitStrandHolder<?> holder = this.getStartHolder(strand);
            if (holder != null) {
                for (final ServerPlayer player : holder.getStrandTrackingPlayers()) {
                    players.add(player.getUUID());
                }
            }
        }

        return players;
    }

    @Override
    public void sendTrackingData(final int interpolationTick) {
        final ServerLevelConduitManager conduitManager = this.getConduitManager();
        final Iterable<ServerConduitStrand> strands = conduitManager.getAllStrands();

        for (final ServerConduitStrand strand : strands) {
            if (!strand.isActive()) {
                continue;
            }
            if (strand.needsSync()) {
                // Clearing the flag means that once the strand settles again, a fresh stop packet
                // is sent.
                strand.networkingStopped = false;
                final TileComponentConduitStrandHolder<?> holder = this.getStartHolder(strand);
                if (holder != null) {
                    holder.getStrandPacketSink().sendPacket(holder.makeUpdatePacket());
                    // Only marked as synced when a packet was actually sent; with no holder the
                    // strand still needs sync and is retried on the next call.
                    strand.justSynced();
                }
            } else if (!strand.networkingStopped) {
                // Tell clients once that this strand has stopped updating
                strand.networkingStopped = true;
                // The flag is already set before the holder lookup, so if the holder is missing
                // the stop packet is not retried.
                final TileComponentConduitStrandHolder<?> holder = this.getStartHolder(strand);
                if (holder != null) {
                    holder.getStrandPacketSink().sendPacket(holder.makeStopPacket());
                }
            }
        }
    }

    /**
     * The holder of the conduit holder block entity at the strand's START attachment, or null
     * when that block is not a conduit holder or has none.
     */
    private TileComponentConduitStrandHolder<?> getStartHolder(final ServerConduitStrand strand) {
        final ConduitAttachment attachment = strand.getAttachment(ConduitAttachmentPoint.START);
        final BlockPos block = attachment.blockAttachment();
        if (this.level.getBlockEntity(block) instanceof AbstractConduitHolderBlockEntity holderBlockEntity) {
            return holderBlockEntity.getStrandHolder();
        }
        return null;
    }
}

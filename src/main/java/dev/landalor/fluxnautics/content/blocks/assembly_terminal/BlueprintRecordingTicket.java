/*
 * Pairs a server sublevel with its players and reports whether that pairing still holds.
 */
package dev.landalor.fluxnautics.content.blocks.assembly_terminal;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public record BlueprintRecordingTicket(ServerSubLevel subLevel, List<ServerPlayer> players) {

    /**
     * Returns false once any player is removed or is in another level than the sublevel; with no
     * players, only the sublevel's state counts.
     */
    public boolean isValid() {
        for (ServerPlayer player : players) {
            if (player.isRemoved() || player.level() != subLevel.getLevel()) {
                return false;
            }
        }
        return subLevel != null && !subLevel.isRemoved();
    }
}

/*
 * Keeps each online player's view of cloaked sublevels in step with the server's cloak state.
 * Every server tick it folds the static child-to-root sublevel map of CloakGeneratorBlockEntity,
 * plus each ticket's generator set, into one int and compares it with the value from the previous
 * tick. It also checks every player's helmet for an enabled decloaker module. When either changes,
 * or the player has no record yet, it builds and sends that player a map from dimension to the IDs
 * of sublevels they should see as cloaked. The version, the cleanup timer and the per-player
 * decloaker records are static and shared by all players; level unload and logout events clear
 * stale entries.
 */
package dev.landalor.fluxnautics.content.blocks.cloak;

import dev.landalor.fluxnautics.client.CloakedSublevelCache;
import dev.landalor.fluxnautics.network.packets.CloakingSyncPacket;
import dev.landalor.fluxnautics.registry.FNModules;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import mekanism.api.gear.IModuleHelper;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class CloakGeneratorEvents {

    /**
     * Combined hash from the last tick that saw a change; a tick whose value differs from it
     * counts as a global change.
     */
    private static int lastKnownStateVersion = 0;
    /**
     * Counts server ticks up to 100 and then resets, so orphaned-link cleanup runs once per 100
     * ticks.
     */
    private static int cleanupTimer = 0;

    @SubscribeEvent
    public static void onServerPostTick(ServerTickEvent.Post event) {
        if (++cleanupTimer >= 100) {//every 100 ticks
            cleanupTimer = 0;
            CloakGeneratorBlockEntity.cleanupOrphanedLinks();
        }

        // The map's hash is used as a version number. Any change in it counts as a global change
        // and resends to every online player. Tickets hash by identity, so their generator sets
        // are added in: a generator joining or leaving a ticket changes what a decloaker reveals.
        int currentVersion = CloakGeneratorBlockEntity.mapOfChildSublevelsToRootSublevel.hashCode();
        for (var subs : CloakGeneratorBlockEntity.mapOfChildSublevelsToRootSublevel.values()) {
            for (var tickets : subs.values()) {
                // The int sum may overflow and wrap, which does no harm because the value is only
                // compared for equality.
                for (var ticket : tickets) currentVersion += ticket.blockEntities().hashCode();
            }
        }
        boolean globalMapChanged = currentVersion != lastKnownStateVersion;
        if (globalMapChanged) {
            lastKnownStateVersion = currentVersion;
        }

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            var hasDecloaker = checkHasDecloaker(player);
            // A player with no recorded state always gets a packet.
            var lastKnownState = PLAYER_DECLOAKER_STATE.get(player.getUUID());
            // A packet goes out only when this player has no recorded state, their decloaker state
            // flipped or the global map changed.
            if (lastKnownState != null && hasDecloaker == lastKnownState && !globalMapChanged) {
                continue;
            }

            // The state is recorded before the map is built, because serverToClientCloakingMap
            // reads the decloaker flag from this map and not from the helmet.
            PLAYER_DECLOAKER_STATE.put(player.getUUID(), hasDecloaker);
            PacketDistributor.sendToPlayer(player, new CloakingSyncPacket(serverToClientCloakingMap(player)));
        }
    }

    private static boolean checkHasDecloaker(ServerPlayer player) {
        var head = player.getItemBySlot(EquipmentSlot.HEAD);
        // A null module means the head slot holds no enabled decloaker.
        var decloakerModule = IModuleHelper.INSTANCE.getIfEnabled(head, FNModules.DECLOAKER);
        return decloakerModule != null;
    }

    /**
     * For each dimension, collects the child sublevel IDs this player should see as cloaked;
     * sublevels with no tickets are skipped, and dimensions left with no IDs are omitted. A
     * decloaker wearer sees a sublevel uncloaked only if every generator in every one of its
     * tickets is owned by that player. For example, with one ticket held by a generator of player
     * A and another held by a generator of player B, A still sees the sublevel cloaked.
     */
    private static HashMap<ResourceKey<Level>, Set<UUID>> serverToClientCloakingMap(ServerPlayer serverPlayer) {
        boolean hasDecloaker = PLAYER_DECLOAKER_STATE.getOrDefault(serverPlayer.getUUID(), false);

        HashMap<ResourceKey<Level>, Set<UUID>> result = new HashMap<>();
        for (var levelEntry : CloakGeneratorBlockEntity.mapOfChildSublevelsToRootSublevel.entrySet()) {
            Set<UUID> cloakedIds = new HashSet<>();
            for (var kv : levelEntry.getValue().entrySet()) {
                var tickets = kv.getValue();
                if (tickets.isEmpty()) continue;

                boolean isIgnored = false;

                if (hasDecloaker) {
                    isIgnored = tickets.stream().allMatch(
                            ticket -> ticket.blockEntities().stream().allMatch(
                                    be -> Objects.equals(be.getOwnerUUID(), serverPlayer.getUUID())
                            )
                    );
                }

                if (!isIgnored) cloakedIds.add(kv.getKey().getUniqueId());
            }

            if (!cloakedIds.isEmpty()) result.put(levelEntry.getKey(), cloakedIds);
        }
        return result;
    }

    /**
     * Last decloaker state sent to each player, keyed by UUID; a missing entry forces a send on
     * the next tick.
     */
    private static final Map<UUID, Boolean> PLAYER_DECLOAKER_STATE = new HashMap<>();



    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only server levels clear their dimension's entries; the pattern match provides the
        // dimension key.
        if (!event.getLevel().isClientSide() && event.getLevel() instanceof Level level) {
            CloakGeneratorBlockEntity.clearDimension(level.dimension());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The client drops its cached cloaked IDs so they do not carry into the next session, and
        // the server drops the record so a returning player gets a fresh packet.
        if (event.getEntity().level().isClientSide()) {
            CloakedSublevelCache.clear();
        } else {
            PLAYER_DECLOAKER_STATE.remove(event.getEntity().getUUID());
        }
    }
}

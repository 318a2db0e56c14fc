/*
 * Runs a mass-based machine that, while active, registers its root sublevel as cloaked in static,
 * per-dimension maps shared by all generators. Each tick feeds updateCloakingFor, which keeps one
 * CloakingTicket per root sublevel holding the generators active there and links that ticket to
 * every sublevel in the root's connected chain. mapOfCloakers says which roots have tickets;
 * mapOfChildSublevelsToRootSublevel says which tickets cover a given sublevel. Changes bump
 * stateVersion so readers can detect updates by comparing numbers, and cleanupOrphanedLinks and
 * clearDimension prune entries that tick updates miss.
 */
package dev.landalor.fluxnautics.content.blocks.cloak;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.blocks.AbstractMassMachineBlockEntity;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class CloakGeneratorBlockEntity extends AbstractMassMachineBlockEntity {
    /**
     * Maps dimension, then root sublevel, to its single ticket; it is static, so it outlives block
     * entities and is shared by every generator.
     */
    private static final Map<ResourceKey<Level>, Map<ServerSubLevel, CloakingTicket>> mapOfCloakers = new Object2ObjectOpenHashMap<>();
    /**
     * Maps dimension, then any sublevel in a root's chain, to the tickets covering it; a sublevel
     * chained to two cloaked roots holds two tickets.
     */
    public static final Map<ResourceKey<Level>, Map<ServerSubLevel, Set<CloakingTicket>>> mapOfChildSublevelsToRootSublevel = new Object2ObjectOpenHashMap<>();
    /**
     * Only ever increases; compare a copy saved from getStateVersion with the current value to
     * detect a change.
     */
    private static long stateVersion = 0;

    /**
     * Equality and hash are by identity: the record default would hash the mutable generator set,
     * whose hash changes as generators join, and a ticket stored in a HashSet would then be lost.
     */
    public record CloakingTicket(ServerSubLevel rootLevel, Set<CloakGeneratorBlockEntity> blockEntities) {
        /**
         * Check if this cloaking ticket is still valid
         * @return true if the sublevel ticket is still valid
         */
        public boolean isValid() {
            // Invalid once any generator is removed or sits in another level than the root; an
            // empty set leaves only the root's state to decide.
            for (CloakGeneratorBlockEntity be : blockEntities) {
                if (be.isRemoved() || be.getLevel() != rootLevel.getLevel()) {
                    return false;
                }
            }
            return rootLevel != null && !rootLevel.isRemoved();
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    public CloakGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.CLOAK_GENERATOR, pos, state);
    }

    @Override
    public boolean countConnected() {
        return true;
    }

    @Override
    public double getEnergyPerMassMultiplier() {
        return FluxnauticsConfig.common.cloakGeneratorJoulesPerMassMult.getOrDefault();
    }

    @Override
    public long calcEnergyCost() {
        // Rounds half up: a last mass of 5 with a multiplier of 0.5 gives 2.5, billed as 3.
        return Math.round(energyContainer.getLastMass() * getEnergyPerMassMultiplier());
    }

    @Override
    public void onSublevelTick(ServerSubLevel subLevel, boolean active) {
        CloakGeneratorBlockEntity.updateCloakingFor(subLevel, this, active);
    }

    public static long getStateVersion() {
        return stateVersion;
    }

    private static void bumpStateVersion() {
        stateVersion++;
    }

    /**
     * Update data in maps using a null safe method
     * @param serverSubLevel sublevel of the block entity
     * @param be block entity to use and cache for later
     * @param keep whether the block entity should stay registered for cloaking
     */
    public static void updateCloakingFor(ServerSubLevel serverSubLevel, CloakGeneratorBlockEntity be, boolean keep) {
        ResourceKey<Level> dimKey = serverSubLevel.getLevel().dimension();
        Map<ServerSubLevel, CloakingTicket> map = mapOfCloakers.get(dimKey);
        CloakingTicket ticket = map != null ? map.get(serverSubLevel) : null;

        // A stale ticket is dropped with its child links; when keep is true a fresh one is built
        // below.
        if (ticket != null && !ticket.isValid()) {
            map.remove(serverSubLevel);
            removeTicketFromChildMap(dimKey, serverSubLevel, ticket);
            ticket = null;
            bumpStateVersion();
            if (!keep) return;
        }
        // Deactivating a root that has no ticket does nothing and leaves the version unchanged.
        if (!keep && ticket == null) return;
        if (ticket == null) {
            Set<CloakGeneratorBlockEntity> blockEntities = new ObjectOpenHashSet<>();
            ticket = new CloakingTicket(serverSubLevel, blockEntities);
            mapOfCloakers.computeIfAbsent(dimKey, x -> new Object2ObjectOpenHashMap<>()).put(serverSubLevel, ticket);
        }
        if (keep) {
            ticket.blockEntities().add(be);
        } else {
            ticket.blockEntities().remove(be);
        }
        // Only a ticket found in map can reach an empty set, since a new ticket always receives be
        // first, so map is non-null here.
        if (ticket.blockEntities().isEmpty()) {
            map.remove(serverSubLevel);
            removeTicketFromChildMap(dimKey, serverSubLevel, ticket);
            bumpStateVersion();
            return;
        }

        // Other generators still use the ticket, so the child links stay.
        if (!keep) {
            bumpStateVersion();
            return;
        }
        // The chain is recomputed on every call, so sublevels that join later receive the ticket.
        // Sublevels that left the chain lose it below.
        Map<ServerSubLevel, Set<CloakingTicket>> mapSubs = mapOfChildSublevelsToRootSublevel.get(dimKey);
        Set<ServerSubLevel> chain = new ObjectOpenHashSet<>();
        for (SubLevel subLevel : SubLevelHelper.getConnectedChain(serverSubLevel)) {
            ServerSubLevel ssb = (ServerSubLevel) subLevel;
            chain.add(ssb);
            Set<CloakingTicket> tickets = mapSubs != null ? mapSubs.get(ssb) : null;
            if (tickets == null) {
                if (!keep) continue;
                tickets = new ObjectOpenHashSet<>();
                mapOfChildSublevelsToRootSublevel.computeIfAbsent(dimKey, x -> new Object2ObjectOpenHashMap<>()).put(ssb, tickets);
            }
            if (keep) tickets.add(ticket);
            else {
                tickets.remove(ticket);
                if (tickets.isEmpty()) mapSubs.remove(ssb);
            }
        }
        final CloakingTicket current = ticket;
        Map<ServerSubLevel, Set<CloakingTicket>> subs = mapOfChildSublevelsToRootSublevel.get(dimKey);
        if (subs != null) {
            // Drops the ticket from sublevels outside the current chain and removes an entry only
            // when that empties its set. Example: root A is chained to B and C; once C detaches, C
            // loses A's ticket, and its entry goes if A's was its last.
            subs.entrySet().removeIf(e -> !chain.contains(e.getKey()) && e.getValue().remove(current) && e.getValue().isEmpty());
        }
        // Reached on every call with keep true, even when nothing changed.
        bumpStateVersion();
    }

    /**
     * Walks only the root's current chain, so a sublevel that already left it keeps the ticket
     * until cleanupOrphanedLinks runs.
     */
    private static void removeTicketFromChildMap(ResourceKey<Level> dimKey, ServerSubLevel rootLevel, CloakingTicket ticket) {
        Map<ServerSubLevel, Set<CloakingTicket>> mapSubs = mapOfChildSublevelsToRootSublevel.get(dimKey);
        if (mapSubs == null) return;
        for (SubLevel subLevel : SubLevelHelper.getConnectedChain(rootLevel)) {
            ServerSubLevel ssb = (ServerSubLevel) subLevel;
            Set<CloakingTicket> tickets = mapSubs.get(ssb);
            if (tickets != null) {
                tickets.remove(ticket);
                if (tickets.isEmpty()) mapSubs.remove(ssb);
            }
        }
        if (mapSubs.isEmpty()) mapOfChildSublevelsToRootSublevel.remove(dimKey);
    }

    public static void clearDimension(ResourceKey<Level> dimKey) {
        // The non-short-circuit | makes both maps drop the dimension even when the first removal
        // succeeds.
        if (mapOfCloakers.remove(dimKey) != null | mapOfChildSublevelsToRootSublevel.remove(dimKey) != null) {
            bumpStateVersion();
        }
    }

    /**
     * Runs two passes in fixed order: roots first, then child links, which are kept only if their
     * ticket survived in mapOfCloakers, so the second pass depends on the first.
     */
    public static void cleanupOrphanedLinks() {
        Iterator<Map.Entry<ResourceKey<Level>, Map<ServerSubLevel, CloakingTicket>>> dimIterator = mapOfCloakers.entrySet().iterator();
        while (dimIterator.hasNext()) {
            Map.Entry<ResourceKey<Level>, Map<ServerSubLevel, CloakingTicket>> dimEntry = dimIterator.next();
            Map<ServerSubLevel, CloakingTicket> map = dimEntry.getValue();

            Iterator<Map.Entry<ServerSubLevel, CloakingTicket>> slIterator = map.entrySet().iterator();
            while (slIterator.hasNext()) {
                Map.Entry<ServerSubLevel, CloakingTicket> slEntry = slIterator.next();
                ServerSubLevel sl = slEntry.getKey();
                CloakingTicket ticket = slEntry.getValue();

                boolean shouldRemove = sl.isRemoved()
                        || ticket == null
                        || !ticket.isValid()
                        || ticket.blockEntities().isEmpty();

                if (shouldRemove) {
                    if (ticket != null) {
                        removeTicketFromChildMap(dimEntry.getKey(), sl, ticket);
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // mid-loop.
                    slIterator.remove();
                }
            }

            if (map.isEmpty()) {
                dimIterator.remove();
            }
        }

        Iterator<Map.Entry<ResourceKey<Level>, Map<ServerSubLevel, Set<CloakingTicket>>>> childDimIterator = mapOfChildSublevelsToRootSublevel.entrySet().iterator();
        while (childDimIterator.hasNext()) {
            Map.Entry<ResourceKey<Level>, Map<ServerSubLevel, Set<CloakingTicket>>> childDimEntry = childDimIterator.next();
            Map<ServerSubLevel, Set<CloakingTicket>> mapSubs = childDimEntry.getValue();

            // Null when pass one removed the whole dimension, in which case every ticket below is
            // dropped.
            Map<ServerSubLevel, CloakingTicket> validRootTickets = mapOfCloakers.get(childDimEntry.getKey()); // getting data from mapOfCloakers (since tickets are verified already before and getting re-compared here)

            Iterator<Map.Entry<ServerSubLevel, Set<CloakingTicket>>> slIterator = mapSubs.entrySet().iterator();
            while (slIterator.hasNext()) {
                Map.Entry<ServerSubLevel, Set<CloakingTicket>> slEntry = slIterator.next();
                ServerSubLevel ssb = slEntry.getKey();
                // A removed sublevel loses its entry whatever tickets it holds.
                if (ssb.isRemoved()) {
                    slIterator.remove();
                    continue;
                }
                Set<CloakingTicket> tickets = slEntry.getValue();
                if (tickets != null) {
                    // Tickets are matched by identity. containsValue scans the whole dimension map for each
                    // ticket.
                    tickets.removeIf(ticket -> validRootTickets == null || !validRootTickets.containsValue(ticket));
                    if (tickets.isEmpty()) slIterator.remove();
                } else {
                    slIterator.remove();
                }
            }

            if (mapSubs.isEmpty()) {
                childDimIterator.remove();
            }
        }

        // Bumped unconditionally, even when nothing was pruned.
        bumpStateVersion();
    }
}

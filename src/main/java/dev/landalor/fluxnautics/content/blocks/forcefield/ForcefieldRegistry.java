/*
 * Keeps a per-level set of forcefield emitters in concurrent collections. register adds an
 * emitter, unregister scans every level to remove it, and getActiveFields reads one level's set.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Level;

public class ForcefieldRegistry {
    private static final ConcurrentHashMap<Level, Set<ForcefieldEmitterBlockEntity>> ACTIVE_FIELDS = new ConcurrentHashMap<>();

    public static void register(Level level, ForcefieldEmitterBlockEntity emitter) {
        if (level == null || emitter == null) return;
        // compute creates the key set on a level's first registration without a separate
        // check-then-put.
        ACTIVE_FIELDS.compute(level, (k, set) -> {
            if (set == null) set = ConcurrentHashMap.newKeySet();
            set.add(emitter);
            return set;
        });
    }

    /**
     * The emitter's level is not passed in, so every level's set is scanned. Emptied sets are
     * removed from the map.
     */
    public static void unregister(ForcefieldEmitterBlockEntity emitter) {
        if (emitter == null) return;
        ACTIVE_FIELDS.keySet().forEach(level -> ACTIVE_FIELDS.computeIfPresent(level, (k, set) -> {
            set.remove(emitter);
            return set.isEmpty() ? null : set;
        }));
    }

    public static Set<ForcefieldEmitterBlockEntity> getActiveFields(Level level) {
        // Returns the map's own set, so later changes show through; a level with no emitters gets
        // an empty immutable set.
        return ACTIVE_FIELDS.getOrDefault(level, Set.of());
    }
}

package dev.landalor.fluxnautics.content.blocks.conduit.strand.server;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the live strands of one server level by id and steps them with the level's physics.
 * Owning holders register their strand and remove it when they let go of it.
 */
public class ServerLevelConduitManager {
    private static final Map<ServerLevel, ServerLevelConduitManager> MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final WeakReference<ServerLevel> level;
    private final Map<UUID, ServerConduitStrand> strands = new Object2ObjectLinkedOpenHashMap<>();

    private ServerLevelConduitManager(ServerLevel level) {
        this.level = new WeakReference<>(level);
    }

    public static ServerLevelConduitManager getOrCreate(ServerLevel level) {
        return MANAGERS.computeIfAbsent(level, ServerLevelConduitManager::new);
    }

    /**
     * Runs once per physics step. Strands without both ends are left alone.
     */
    public void physicsTick(SubLevelPhysicsSystem physicsSystem, double timeStep) {
        ServerLevel level = this.level.get();
        if (level == null) {
            return;
        }
        for (ServerConduitStrand strand : this.strands.values()) {
            if (strand.isActive()) {
                strand.physicsTick(level, timeStep);
            }
        }
    }

    public Collection<ServerConduitStrand> getAllStrands() {
        return Collections.unmodifiableCollection(this.strands.values());
    }

    public @Nullable ServerConduitStrand getStrand(UUID id) {
        return this.strands.get(id);
    }

    /**
     * Replaces any strand with the same id, so a reloaded owner takes the place of its old copy.
     */
    public void addStrand(ServerConduitStrand strand) {
        this.strands.put(strand.getId(), strand);
    }

    public void removeStrand(ServerConduitStrand strand) {
        this.strands.remove(strand.getId(), strand);
    }
}

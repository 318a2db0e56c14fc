package dev.landalor.fluxnautics.util.placement.ghost;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

/**
 * Singleton holding the ghost blocks on show, keyed by a caller-chosen slot with at most one
 * ghost per slot. Each ghost lives for its ticks-to-live and must be re-shown to stay.
 */
public class GhostBlocks {

    public static final class Entry {
        final GhostBlockRenderer renderer;
        final GhostBlockParams params;
        int ticksToLive;

        Entry(GhostBlockRenderer renderer, GhostBlockParams params, int ticksToLive) {
            this.renderer = renderer;
            this.params = params;
            this.ticksToLive = ticksToLive;
        }

        public GhostBlockRenderer getRenderer() {
            return renderer;
        }

        public GhostBlockParams getParams() {
            return params;
        }

        public int getTicksToLive() {
            return ticksToLive;
        }
    }

    private static final GhostBlocks instance = new GhostBlocks();

    public static GhostBlocks getInstance() {
        return instance;
    }

    private final Map<Object, Entry> ghosts = new HashMap<>();

    private GhostBlocks() {
    }

    /**
     * Replaces any ghost in the same slot. A ttl of 1 survives one tick() (down to 0) and is
     * removed by the next.
     */
    public void showGhost(Object slot, GhostBlockRenderer renderer, GhostBlockParams params, int ttl) {
        ghosts.put(slot, new Entry(renderer, params, ttl));
    }

    public void tick() {
        ghosts.values().forEach(entry -> entry.ticksToLive--);
        ghosts.values().removeIf(entry -> entry.ticksToLive < 0);
    }

    @Nullable
    public Entry get(Object slot) {
        return ghosts.get(slot);
    }

    public void render(PoseStack ms, Vec3 camera) {
        ghosts.values().forEach(entry -> entry.renderer.render(ms, camera, entry.params));
    }
}

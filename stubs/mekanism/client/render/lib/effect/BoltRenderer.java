// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render.lib.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import mekanism.common.lib.effect.BoltEffect;
import net.minecraft.client.renderer.MultiBufferSource;

/** Keeps the latest bolt per id; drawing is a no-op. */
public class BoltRenderer {

    private final Map<Object, BoltEffect> bolts = new HashMap<>();
    private float lastPartialTick;

    public void update(Object id, BoltEffect effect, float partialTick) {
        bolts.put(id, effect);
        lastPartialTick = partialTick;
    }

    public Map<Object, BoltEffect> getBolts() {
        return bolts;
    }

    public float getLastPartialTick() {
        return lastPartialTick;
    }

    public void render(float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        lastPartialTick = partialTick;
    }
}

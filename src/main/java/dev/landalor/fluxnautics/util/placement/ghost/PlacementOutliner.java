/*
 * Keeps wireframe boxes keyed by a caller-chosen slot and draws them as line boxes, faded by
 * PlacementClient's alpha. showBox adds or replaces a box with a short lifetime, tick ages and
 * drops boxes that were not shown again, and render draws what remains each frame. Each box is
 * drawn with Sable's sublevel render offset helpers, so boxes inside a sublevel are placed through
 * that sublevel's projection.
 */
package dev.landalor.fluxnautics.util.placement.ghost;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.util.placement.PlacementClient;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.util.SublevelRenderOffsetHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PlacementOutliner {

    private static final class BoxEntry {
        final AABB box;
        final float red, green, blue, alpha;
        int ticksToLive;

        BoxEntry(AABB box, float red, float green, float blue, float alpha, int ticksToLive) {
            this.box = box;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.ticksToLive = ticksToLive;
        }
    }

    private static final PlacementOutliner instance = new PlacementOutliner();

    public static PlacementOutliner getInstance() {
        return instance;
    }

    private final Map<Object, BoxEntry> boxes;

    private PlacementOutliner() {
        boxes = new HashMap<>();
    }

    public void showBox(Object slot, AABB box, float red, float green, float blue, float alpha) {
        // A new entry replaces any box in the same slot. Starting at 1, tick takes it to 0 and
        // keeps it, then the next tick takes it to -1 and removes it, so a box that is not
        // re-shown disappears after two ticks.
        boxes.put(slot, new BoxEntry(box, red, green, blue, alpha, 1));
    }

    public void tick() {
        // Decrementing before removing is what lets a freshly shown box survive its first tick.
        boxes.forEach((slot, entry) -> entry.ticksToLive--);
        boxes.entrySet()
                .removeIf(e -> e.getValue().ticksToLive < 0);
    }

    public void render(PoseStack ms, Vec3 camera) {
        Minecraft mc = Minecraft.getInstance();
        VertexConsumer consumer = mc.renderBuffers()
                .bufferSource()
                .getBuffer(RenderType.lines());
        float fade = PlacementClient.getCurrentAlpha();
        boxes.forEach((slot, entry) -> {
            float a = entry.alpha * fade;
            // Skips boxes that are nearly invisible. Example: an alpha of 1 multiplied by a fade
            // of 0.02 gives 0.02, which is not drawn.
            if (a <= 0.02f)
                return;
            ms.pushPose();
            // The box is shifted by the negated translation reported for its centre, and the pose
            // is set up for the sublevel containing that centre before the camera offset is
            // applied.
            AABB box = entry.box.move(SublevelRenderOffsetHelper.translation(entry.box.getCenter())
                    .scale(-1));
            SublevelRenderOffsetHelper.posePlotToProjected(Sable.HELPER.getContainingClient(entry.box.getCenter()), ms);
            ms.translate(-camera.x, -camera.y, -camera.z);
            LevelRenderer.renderLineBox(ms, consumer, box, entry.red, entry.green, entry.blue, a);
            // Popping the pose keeps each box's transform from carrying over to the next entry.
            ms.popPose();
        });
    }

}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    private int ticks;

    public void tick() {
        ticks++;
    }

    public int getTicks() {
        return ticks;
    }

    /**
     * Emits no vertices, unlike Minecraft.
     */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
    }
}

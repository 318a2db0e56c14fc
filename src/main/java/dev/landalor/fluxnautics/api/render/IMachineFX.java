/*
 * Splits a machine effect into a capture step and a render step. Capture builds a parameter object
 * from a block entity at a partial tick, or from an item stack, display context and time. The
 * render step then draws from that object.
 */
package dev.landalor.fluxnautics.api.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Captures render parameters for a machine's effects and renders them, for block entities and items. */
public interface IMachineFX<T extends BlockEntity, P> {
    /* capture */
    P capture(T blockEntity, float partialTicks);

    P captureForItem(ItemStack stack, ItemDisplayContext transform, double time);

    /* render */
    void render(P renderParams, PoseStack matrix, MultiBufferSource buffers, int light, int overlay);

    public static <T extends BlockEntity, P> void draw(IMachineFX<T, P> fx, P renderParams, PoseStack matrix, MultiBufferSource buffers, int light, int overlay) {
        // A null capture means there is nothing to draw, so the pose stack is not touched.
        if (renderParams == null)
            return;
        
        matrix.pushPose();
        fx.render(renderParams, matrix, buffers, light, overlay);
        matrix.popPose();
    }
}

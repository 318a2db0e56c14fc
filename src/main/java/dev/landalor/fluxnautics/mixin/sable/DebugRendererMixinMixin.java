/*
 * Runs before Sable's filled-box handler for each debug box and cancels it when the box's block
 * position lies in a client sub-level that the cloak cache marks as cloaked. The cache's emptiness
 * check comes first, so the position lookup is skipped entirely while nothing is cloaked.
 */
package dev.landalor.fluxnautics.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.fluxnautics.client.CloakedSublevelCache;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops debug boxes from being drawn for positions inside a cloaked sub-level, by cancelling
 * Sable's {@code DebugRendererMixin.renderFilledBox} handler.
 */
@Mixin(value = DebugRenderer.class, priority = 1500)
public class DebugRendererMixinMixin {
    /**
     * Cancelling at the head of Sable's handler skips that handler's whole body, so no box is
     * drawn for the position.
     */
    @TargetHandler(
            mixin = "dev.ryanhcode.sable.mixin.debug_render.DebugRendererMixin",
            name = "renderFilledBox")
    @Inject(method = "@MixinSquared:Handler", at = @At("HEAD"), cancellable = true)
    private static void fluxnautics$skipCloakedDebugBox(final PoseStack poseStack, final MultiBufferSource bufferSource,
                                                        final BlockPos blockPos, final float red, final float green,
                                                        final float blue, final float alpha, final float lineWidth,
                                                        final CallbackInfo ci) {
        if (CloakedSublevelCache.isEmpty()) return;

        // A position outside every client sub-level gives null, and its box is drawn as normal.
        final ClientSubLevel subLevel = Sable.HELPER.getContainingClient(blockPos);
        if (subLevel != null && CloakedSublevelCache.isCloaked(subLevel)) ci.cancel();
    }
}

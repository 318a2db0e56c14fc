package dev.landalor.sable.fluxnautics.common.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;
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
 * Skips debug filled-box rendering for any block that belongs to a currently-cloaked
 * sub-level.
 *
 * <p>Uses {@code @TargetHandler} on Sable's
 * {@code DebugRendererMixin.renderFilledBox(PoseStack, MultiBufferSource, BlockPos, ...)}
 * handler and cancels at its head for cloaked blocks. Cheap fast path:
 * {@code CloakedSublevelCache.isEmpty()} skips the lookup when no cloaks are active.
 */
@Mixin(value = DebugRenderer.class, priority = 1500)
public class DebugRendererMixinMixin {

    /**
     * This runs before the body of Sable's renderFilledBox handler, so cancelling skips that
     * handler's drawing of this one box.
     */
    @TargetHandler(
        mixin = "dev.ryanhcode.sable.mixin.debug_render.DebugRendererMixin",
        name = "renderFilledBox"
    )
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("HEAD"),
        cancellable = true
    )
    private static void fluxnautics$skipCloakedDebugBox(
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        BlockPos blockPos,
        float scale,
        float red,
        float green,
        float blue,
        float alpha,
        CallbackInfo ci
    ) {
        // With no active cloaks, the per-box sub-level lookup is skipped.
        if (CloakedSublevelCache.isEmpty()) {
            return;
        }
        // Blocks outside any client sub-level give null and are always drawn.
        ClientSubLevel subLevel = Sable.HELPER.getContainingClient(blockPos);
        if (subLevel != null && CloakedSublevelCache.isCloaked(subLevel)) {
            ci.cancel();
        }
    }
}

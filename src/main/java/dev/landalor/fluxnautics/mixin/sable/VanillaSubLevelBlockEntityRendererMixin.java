/*
 * Cancels rendering of a single block entity before any work is done when it sits inside a cloaked
 * client sub-level, and leaves block entities anywhere else untouched.
 */
package dev.landalor.fluxnautics.mixin.sable;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landalor.fluxnautics.client.CloakedSublevelCache;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.mixinhelpers.sublevel_render.vanilla.VanillaSubLevelBlockEntityRenderer;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips cloaked sub-levels in Sable's custom BlockEntity renderer path.
 */
@Mixin(VanillaSubLevelBlockEntityRenderer.class)
public abstract class VanillaSubLevelBlockEntityRendererMixin {

    /**
     * Injected at HEAD, so cancelling skips the whole renderSingleBE body for that block entity.
     */
    @Inject(method = "renderSingleBE", at = @At("HEAD"), cancellable = true)
    private void fluxnautics$skipCloakedBlockEntity(
            final BlockEntity blockEntity,
            final PoseStack poseStack,
            final float partialTick,
            final double cameraX, final double cameraY, final double cameraZ,
            final CallbackInfo ci
    ) {
        if (!CloakedSublevelCache.isEmpty()) {
            // Null means the block entity is not inside a client sub-level, so it renders
            // normally; the cache check just before this avoids the lookup when nothing is
            // cloaked.
            final ClientSubLevel containingSubLevel = Sable.HELPER.getContainingClient(blockEntity);
            if (containingSubLevel != null && CloakedSublevelCache.isCloaked(containingSubLevel)) {
                ci.cancel();
            }
        }
    }
}

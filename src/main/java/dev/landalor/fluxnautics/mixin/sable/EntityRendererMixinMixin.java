/*
 * Runs after Sable's shouldRender handler finishes. When the entity belongs to a cloaked
 * sub-level, it overwrites whatever return value that handler left with false. Entities that are
 * not cloaked keep Sable's verdict unchanged, whether or not that handler set one.
 */
package dev.landalor.fluxnautics.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.fluxnautics.client.CloakedSublevelCache;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Sable's {@code sable$shouldRender} handler report false for entities in a cloaked sub-level.
 * Injected via MixinSquared so it composes with Sable's logic rather than replacing it.
 */
@Mixin(value = EntityRenderer.class, priority = 1500)
public class EntityRendererMixinMixin {
    /**
     * cir is the callback of the render check that Sable's handler intercepts, and ci is this
     * injection's own callback into that handler; only cir is changed here.
     */
    @TargetHandler(
            mixin = "dev.ryanhcode.sable.mixin.entity.entity_rendering.EntityRendererMixin",
            name = "sable$shouldRender")
    @Inject(method = "@MixinSquared:Handler", at = @At("TAIL"), cancellable = true)
    private <E extends Entity> void fluxnautics$skipCloakedEntities(final E entity, final Frustum frustum,
                                                                    final double pCamX, final double pCamY,
                                                                    final double pCamZ,
                                                                    final CallbackInfoReturnable<Boolean> cir,
                                                                    final CallbackInfo ci) {
        // The isEmpty test keeps the per-entity cloak lookup off this path whenever nothing is
        // cloaked.
        if (!CloakedSublevelCache.isEmpty() && CloakedSublevelCache.isEntityCloaked(entity)) {
            cir.setReturnValue(false);
        }
    }
}

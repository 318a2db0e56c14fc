/*
 * Hides entities that belong to cloaked sub-levels by hooking the end of Sable's entity
 * shouldRender handler and turning its answer into false.
 */
package dev.landalor.sable.fluxnautics.common.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityRenderer.class, priority = 1500)
public class EntityRendererMixinMixin {

    @TargetHandler(
        mixin = "dev.ryanhcode.sable.mixin.entity.entity_rendering.EntityRendererMixin",
        name = "sable$shouldRender"
    )
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("TAIL"),
        cancellable = true
    )
    private <E extends Entity> void fluxnautics$skipCloakedEntities(
        E entity,
        Frustum frustum,
        double x,
        double y,
        double z,
        CallbackInfoReturnable<Boolean> cir,
        CallbackInfo ci
    ) {
        // The isEmpty check comes first, so the per-entity cloak lookup is skipped entirely when
        // no sub-level is cloaked.
        if (!CloakedSublevelCache.isEmpty() && CloakedSublevelCache.isEntityCloaked(entity)) {
            // cir is the callback Sable's handler itself received, so writing false here overrides
            // that handler's answer; ci belongs to this injection.
            cir.setReturnValue(false);
        }
    }
}

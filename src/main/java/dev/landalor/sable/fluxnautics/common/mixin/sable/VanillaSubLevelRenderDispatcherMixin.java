/*
 * Controls how cloaked sub-levels reach Sable's vanilla sub-level render dispatcher. At entry to
 * each render phase the sub-level iterable argument is swapped for a filtered list. The
 * section-layer phase filters by CloakRenderStateTracker opacity so fading sub-levels stay in,
 * while the other phases filter by CloakedSublevelCache membership. Inside the section-layer loop
 * each chunked draw first pushes its sub-level's opacity to the shader, and the return hook then
 * zeroes that uniform.
 */
package dev.landalor.sable.fluxnautics.common.mixin.sable;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.shaders.Uniform;

import dev.landalor.sable.fluxnautics.client.CloakRenderStateTracker;
import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;
import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaChunkedSubLevelRenderData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dispatcher-level filtering for cloaked sub-levels. Adds {@link ModifyVariable} hooks at the head
 * of the four per-phase renderers ({@code renderSectionLayer}, {@code renderAfterSections},
 * {@code renderBlockEntities}, {@code updateCulling}) so each sees a filtered iterable instead
 * of the raw one.
 *
 * <p>In {@code renderSectionLayer}, sub-levels are kept while their
 * {@link CloakRenderStateTracker} opacity is above zero, and {@link WrapOperation} uploads that
 * opacity to the {@code FluxnauticsCloakOpacity} shader uniform before each sub-level is drawn;
 * the uniform is reset to zero when the method returns. The other phases drop every sub-level
 * that {@link CloakedSublevelCache} reports as cloaked.
 */
@Mixin(VanillaSubLevelRenderDispatcher.class)
public abstract class VanillaSubLevelRenderDispatcherMixin {

    /**
     * Runs once per renderChunkedSubLevel call, so each sub-level's draw sees its own opacity
     * instead of the last value set.
     */
    @WrapOperation(
        method = "renderSectionLayer", at = @At(
        target = "Ldev/ryanhcode/sable/sublevel/render/vanilla/VanillaChunkedSubLevelRenderData;" +
            "renderChunkedSubLevel(Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/ShaderInstance;" +
            "Lorg/joml/Matrix4f;DDD)V",
        value = "INVOKE"
        )
    )
    private static void fluxnautics$wrapRenderLayer(
        VanillaChunkedSubLevelRenderData instance,
        RenderType pRenderType, ShaderInstance pShader, Matrix4f pModelView, double cameraX, double cameraY, double cameraZ,
        Operation<Void> original
    ) {
        // Looked up by the sub-level that owns this render data, so sub-levels sharing one shader
        // each get their own value.
        float opacity = CloakRenderStateTracker.getOpacity(instance.getSubLevel());
        Uniform uniform = pShader.getUniform("FluxnauticsCloakOpacity");
        // Shaders without this uniform return null and are drawn with no opacity change.
        if (uniform != null) {
            uniform.set(opacity);
            // set only stages the value; upload sends it now, before the draw below runs.
            uniform.upload();
        }

        // The original draw always runs; this wrapper only changes the uniform and never skips a
        // sub-level.
        original.call(instance, pRenderType, pShader, pModelView, cameraX, cameraY, cameraZ);
    }

    /**
     * RETURN placement writes the reset only after every sub-level in this layer has drawn.
     */
    @Inject(
        method = "renderSectionLayer",
        at = @At("RETURN")
    )
    private void fluxnautics$resetCloakOpacity(
        Iterable<ClientSubLevel> sublevels,
        RenderType pRenderType,
        ShaderInstance pShader,
        double pX,
        double pY,
        double pZ,
        Matrix4f pModelView,
        Matrix4f pProjection,
        float pPartialTick,
        CallbackInfo ci
    ) {
        Uniform uniform = pShader.getUniform("FluxnauticsCloakOpacity");
        if (uniform != null) {
            // Resetting to 0.0 keeps the last sub-level's opacity from carrying over to later
            // draws with this shader.
            uniform.set(0.0f);
            uniform.upload();
        }
    }

    /**
     * Only this phase passes keepGhosts as true, so a sub-level still fading out keeps its
     * sections drawn.
     */
    @ModifyVariable(method = "renderSectionLayer", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsRenderSection(Iterable<ClientSubLevel> sublevels) {
        return fluxnautics$filterCloakedSublevels(sublevels, true);
    }

    /**
     * Cache membership is used here, so a cloaked sub-level loses its after-section draws, block
     * entities and culling updates at once, even while its sections still fade.
     */
    @ModifyVariable(method = "renderAfterSections", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsRenderAfter(Iterable<ClientSubLevel> sublevels) {
        return fluxnautics$filterCloakedSublevels(sublevels, false);
    }

    @ModifyVariable(method = "renderBlockEntities", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsRenderBE(Iterable<ClientSubLevel> sublevels) {
        return fluxnautics$filterCloakedSublevels(sublevels, false);
    }

    @ModifyVariable(method = "updateCulling", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsUpdateCulling(Iterable<ClientSubLevel> sublevels) {
        return fluxnautics$filterCloakedSublevels(sublevels, false);
    }

    @Unique
    private static Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevels(Iterable<ClientSubLevel> sublevels, boolean keepGhosts) {
        // With an empty cache the caller's iterable is returned untouched, so even the
        // section-layer opacity test is skipped and every sub-level is kept.
        if (CloakedSublevelCache.isEmpty()) return sublevels;
        // A new list is built on each call, leaving the caller's iterable unchanged.
        List<ClientSubLevel> filtered = new ArrayList<>();
        for (ClientSubLevel sublevel : sublevels) {
            // With keepGhosts, opacity 0.4 keeps a sub-level and 0.0 drops it, whether or not it
            // is cached as cloaked; without it, only cache membership decides.
            if (keepGhosts ? CloakRenderStateTracker.getOpacity(sublevel) > 0.0f : !CloakedSublevelCache.isCloaked(sublevel)) {
                filtered.add(sublevel);
            }
        }
        return filtered;
    }
}

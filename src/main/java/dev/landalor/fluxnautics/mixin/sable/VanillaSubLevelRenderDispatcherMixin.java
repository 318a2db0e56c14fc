/*
 * Controls how Sable's vanilla dispatcher draws client sub-levels while some of them are cloaked.
 * At the head of four render methods, the sub-level list is swapped for a filtered one. The
 * section-layer pass keeps sub-levels whose opacity is above zero, and the other three passes drop
 * every cloaked sub-level. Inside the section-layer pass, each sub-level's draw first loads its
 * opacity into the FluxnauticsCloakOpacity uniform, and on return that uniform is reset to 0.0.
 * During simple rendering, block entity lists also gain each section's global block entities.
 */
package dev.landalor.fluxnautics.mixin.sable;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.shaders.Uniform;

import dev.landalor.fluxnautics.client.CloakRenderStateTracker;
import dev.landalor.fluxnautics.client.CloakedSublevelCache;
import dev.landalor.fluxnautics.client.util.SimpleSubLevelGroupRenderer;
import dev.ryanhcode.sable.mixin.sublevel_render.RenderSectionAccessor;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;
import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaChunkedSubLevelRenderData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(VanillaSubLevelRenderDispatcher.class)
public abstract class VanillaSubLevelRenderDispatcherMixin {

    /**
     * Wrap the sub-level section-layer render operation to set the cloak opacity uniform.
     *
     * <p>The render data and shader are read directly from the wrapped
     * {@code renderChunkedSubLevel} call's arguments.
     */
    @WrapOperation(
            method = "renderSectionLayer",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/sublevel/render/vanilla/VanillaChunkedSubLevelRenderData;renderChunkedSubLevel(Lnet/minecraft/client/renderer/RenderType;Lnet/minecraft/client/renderer/ShaderInstance;Lorg/joml/Matrix4f;DDD)V"
            )
    )
    private static void fluxnautics$wrapRenderLayer(
            final VanillaChunkedSubLevelRenderData subLevelData,
            final RenderType renderType,
            final ShaderInstance shader,
            final Matrix4f matrix,
            final double camX, final double camY, final double camZ,
            final Operation<Void> original
    ) {
        // Set the uniform before the original render operation
        final float opacity = CloakRenderStateTracker.getOpacity(subLevelData.getSubLevel());
        // A shader that does not declare this uniform returns null and draws unchanged; the value
        // is uploaded before the draw so the original call sees it.
        final Uniform uniform = shader.getUniform("FluxnauticsCloakOpacity");
        if (uniform != null) {
            uniform.set(opacity);
            uniform.upload();
        }

        // Arguments pass through unchanged, so only the uniform state differs from Sable's own
        // draw.
        original.call(subLevelData, renderType, shader, matrix, camX, camY, camZ);
    }

    /**
     * Runs at each return of renderSectionLayer, so the opacity set for the last sub-level drawn
     * does not stay on the shader for later draws that use it.
     */
    @Inject(
            method = "renderSectionLayer",
            at = @At("RETURN")
    )
    private void fluxnautics$resetCloakOpacity(
            final Iterable<ClientSubLevel> subLevels,
            final RenderType renderType,
            final ShaderInstance shader,
            final double cameraX, final double cameraY, final double cameraZ,
            final Matrix4f viewMatrix,
            final Matrix4f projMatrix,
            final float partialTicks,
            final CallbackInfo ci
    ) {
        final Uniform uniform = shader.getUniform("FluxnauticsCloakOpacity");
        if (uniform != null) {
            uniform.set(0.0f);
            uniform.upload();
        }
    }

    /**
     * argsOnly with ordinal 0 picks the first Iterable<ClientSubLevel> parameter and replaces it
     * before the method body reads it.
     */
    @ModifyVariable(
            method = "renderSectionLayer",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsRenderSection(
            Iterable<ClientSubLevel> sublevels
    ) {
        // true selects the opacity rule, so a cloaked sub-level with opacity above zero still
        // reaches the wrapped draw and gets its opacity uniform.
        return fluxnautics$filterCloakedSublevels(sublevels, true);
    }

    @ModifyVariable(
            method = "renderAfterSections",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsRenderAfter(
            Iterable<ClientSubLevel> sublevels
    ) {
        // The after-sections, block entity and culling passes all use the isCloaked rule instead,
        // so a cloaked sub-level is left out of them whatever its opacity.
        return fluxnautics$filterCloakedSublevels(sublevels, false);
    }

    @ModifyVariable(
            method = "renderBlockEntities",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsRenderBE(
            Iterable<ClientSubLevel> sublevels
    ) {
        return fluxnautics$filterCloakedSublevels(sublevels, false);
    }

    @ModifyVariable(
            method = "updateCulling",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0)
    private Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevelsUpdateCulling(
            Iterable<ClientSubLevel> sublevels
    ) {
        return fluxnautics$filterCloakedSublevels(sublevels, false);
    }

    /**
     * While rendering through the simple sub-level renderer, append the render section's global
     * block entities to the section's renderable block entities. Otherwise the original list is
     * returned unchanged.
     */
    @WrapOperation(
            method = "renderBlockEntities",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/chunk/SectionRenderDispatcher$CompiledSection;getRenderableBlockEntities()Ljava/util/List;")
    )
    private java.util.List<BlockEntity> fluxnautics$includeGlobalBlockEntitiesInSimpleRender(
            final SectionRenderDispatcher.CompiledSection compiled,
            final Operation<java.util.List<BlockEntity>> original,
            @Local(name = "renderSection") final SectionRenderDispatcher.RenderSection renderSection
    ) {
        // The original list is always fetched first; outside simple rendering it is returned as
        // is.
        final java.util.List<BlockEntity> blockEntities = original.call(compiled);
        if (!SimpleSubLevelGroupRenderer.RENDERING_SIMPLE) return blockEntities;

        // Reads the section's global block entities through Sable's accessor; renderSection is the
        // target method's local variable of that name.
        final java.util.Set<BlockEntity> globalBlockEntities = ((RenderSectionAccessor) (Object) renderSection).getGlobalBlockEntities();
        // A null or empty set returns the original list without copying it.
        if (globalBlockEntities == null || globalBlockEntities.isEmpty()) return blockEntities;

        // A new list sized for both parts leaves the compiled section's own list unchanged;
        // section entities come first, then the global ones.
        final java.util.List<BlockEntity> merged = new java.util.ArrayList<>(blockEntities.size() + globalBlockEntities.size());
        merged.addAll(blockEntities);
        merged.addAll(globalBlockEntities);
        return merged;
    }

    @Unique
    private static Iterable<ClientSubLevel> fluxnautics$filterCloakedSublevels(
            final Iterable<ClientSubLevel> sublevels,
            final boolean fullyCloaked
    ) {
        // With an empty cache the same Iterable is returned, so no copy is made.
        if (CloakedSublevelCache.isEmpty()) return sublevels;

        final List<ClientSubLevel> filtered = new ArrayList<>();
        for (final ClientSubLevel sublevel : sublevels) {
            // Example: sub-level A with opacity 0.5 and B with opacity 0 give [A] under
            // fullyCloaked; under false, with A cloaked and B not, they give [B].
            if (fullyCloaked) {
                // The opacity rule ignores the cloak cache, so any sub-level whose opacity is zero
                // is dropped from this pass.
                if (CloakRenderStateTracker.getOpacity(sublevel) > 0.0f) filtered.add(sublevel);
                continue;
            }

            // Outside the section-layer pass, any cloaked sub-level is skipped.
            if (!CloakedSublevelCache.isCloaked(sublevel)) filtered.add(sublevel);
        }
        return filtered;
    }
}

/*
 * Hides the Flywheel visuals of Create contraptions that sit on cloaked sub-levels. It uses
 * MixinSquared to inject into a handler method that Sable's own mixin adds to ContraptionVisual,
 * sable$setEmbeddingMatrices. The injection runs at that handler's tail, after Sable has written
 * the embedding's matrices for the frame. It captures the handler's local sub-level render state
 * and asks CloakedSublevelCache whether that sub-level is cloaked in the entity's dimension. For a
 * cloaked sub-level, it overwrites the embedding transforms with a translation far below the
 * world, so nothing drawn through the embedding is visible.
 */
package dev.landalor.fluxnautics.mixin.compatibility.create;

import com.bawnorton.mixinsquared.TargetHandler;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.render.ContraptionVisual;

import dev.landalor.fluxnautics.client.CloakedSublevelCache;
import dev.engine_room.flywheel.api.visualization.VisualEmbedding;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.visual.AbstractEntityVisual;
import dev.ryanhcode.sable.neoforge.compatibility.flywheel.FlywheelCompatNeoForge;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the Flywheel visuals of contraptions on cloaked sub-levels.
 */
@Mixin(value = ContraptionVisual.class, priority = 1500)
public abstract class ContraptionVisualMixinMixin extends AbstractEntityVisual<AbstractContraptionEntity> {

    /**
     * Shadow of ContraptionVisual's embedding. Overwriting its transforms moves whatever is
     * rendered through it.
     */
    @Shadow(remap = false)
    @Final
    protected VisualEmbedding embedding;

    /**
     * Present only so this abstract mixin can extend AbstractEntityVisual and compile.
     */
    public ContraptionVisualMixinMixin(VisualizationContext ctx, AbstractContraptionEntity entity, float partialTick) {
        super(ctx, entity, partialTick);
    }

    /**
     * Translates by 999999 blocks down on Y, which places the visual far out of view instead of
     * removing it.
     */
    @Unique
    private static final Matrix4f FLUXNAUTICS$HIDDEN_TRANSFORM = new Matrix4f().translation(0, -999999, 0);

    /**
     * A new JOML Matrix3f is the identity, so normals are left unchanged and only the position
     * moves.
     */
    @Unique
    private static final Matrix3f FLUXNAUTICS$HIDDEN_NORMAL = new Matrix3f();

    @TargetHandler(
            mixin = "dev.ryanhcode.sable.neoforge.mixin.compatibility.create.contraptions.ContraptionVisualMixin",
            name = "sable$setEmbeddingMatrices"
    )
    @Inject(method = "@MixinSquared:Handler", at = @At("TAIL"))
    private void fluxnautics$hideCloakedContraption(float partialTick, CallbackInfo ci, 
                                                    CallbackInfo targetCi,
                                                    @Local FlywheelCompatNeoForge.SubLevelFlwRenderState state) {
        // The cache is keyed by both dimension and sub-level ID. When the sub-level is not
        // cloaked, Sable's matrices are left as written.
        if (CloakedSublevelCache.isCloaked(this.entity.level().dimension(), state.subLevelID)) {
            // Hide the visual by overriding transforms
            embedding.transforms(FLUXNAUTICS$HIDDEN_TRANSFORM, FLUXNAUTICS$HIDDEN_NORMAL);
        }
    }
}

/*
 * Hides Create contraption visuals that belong to a cloaked sublevel by hooking into the end of
 * Sable's own embedding-matrix handler on ContraptionVisual. When CloakedSublevelCache reports the
 * contraption's sublevel as cloaked in the entity's dimension, the embedding's transforms are
 * replaced with a large downward translation, so the geometry renders far out of sight. Otherwise
 * Sable's matrices are left as they were.
 */
package dev.landalor.sable.fluxnautics.common.mixin.compatibility.create;

import com.bawnorton.mixinsquared.TargetHandler;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.render.ContraptionVisual;

import dev.landalor.sable.fluxnautics.client.CloakedSublevelCache;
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
 * The handler this mixin targets exists only once Sable's mixin has been merged into
 * ContraptionVisual, which is why this mixin has the higher priority.
 */
@Mixin(value = ContraptionVisual.class, priority = 1500) // 1500 = after Sable's ContraptionVisualMixin (default 1000)
public abstract class ContraptionVisualMixinMixin extends AbstractEntityVisual<AbstractContraptionEntity> {
    @Unique
    private static final Matrix4f FLUXNAUTICS$HIDDEN_TRANSFORM = new Matrix4f().translation(0, -999999f, 0);
    @Unique
    private static final Matrix3f FLUXNAUTICS$HIDDEN_NORMAL = new Matrix3f();

    public ContraptionVisualMixinMixin(VisualizationContext ctx, AbstractContraptionEntity entity, float partialTick) {
        super(ctx, entity, partialTick);
    }

    @Shadow(remap = false)
    @Final
    protected VisualEmbedding embedding;

    @TargetHandler(
            mixin = "dev.ryanhcode.sable.neoforge.mixin.compatibility.create.contraptions.ContraptionVisualMixin",
            name = "sable$setEmbeddingMatrices"
    )
    @Inject(method = "@MixinSquared:Handler", at = @At("TAIL"))
    private void fluxnautics$hideCloakedContraption(float partialTick, CallbackInfo ci, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci2, @Local FlywheelCompatNeoForge.SubLevelFlwRenderState state) {
        // Because this runs at TAIL, these matrices overwrite whatever Sable set earlier in the
        // same handler; state is captured from a local variable of Sable's handler.
        if (CloakedSublevelCache.isCloaked(entity.level().dimension(), state.subLevelID)) {
            embedding.transforms(FLUXNAUTICS$HIDDEN_TRANSFORM, FLUXNAUTICS$HIDDEN_NORMAL);
        }
    }
}

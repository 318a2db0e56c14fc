package dev.landalor.sable.fluxnautics.common.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.sable.fluxnautics.FluxnauticsConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldRegistry;
import dev.ryanhcode.sable.Sable;

import java.util.Set;

import net.minecraft.core.Position;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the return of Sable's {@code BlockGetterMixin} clip handler via mixinsquared.
 * On the server, runs forcefield checkRaycast against the same (from, to); if any
 * active field is hit closer than the original result, that field's raycast cost is
 * applied and its hit is returned instead.
 */
@Mixin(value = BlockGetter.class, priority = 1600)
public interface BlockGetterMixinMixin {

    @TargetHandler(
        mixin = "dev.ryanhcode.sable.mixin.clip_overwrite.BlockGetterMixin",
        name = "clip"
    )
    @Inject(
        method = "@MixinSquared:Handler",
        at = @At("RETURN"),
        cancellable = true
    )
    default void clip(ClipContext clipContext, CallbackInfoReturnable<BlockHitResult> cir) {
        // The config switch is checked first, so a disabled redirect costs nothing beyond this
        // read.
        if (!FluxnauticsConfig.common.forcefieldRedirectRaycast.get()) {
            return;
        }

        BlockHitResult originalResult = cir.getReturnValue();
        BlockGetter self = (BlockGetter) (Object) this;

        // Only a Level has a forcefield registry and sub-levels to project from, so any other
        // BlockGetter keeps Sable's result unchanged.
        if (!(self instanceof Level)) {
            return;
        }

        Level level = (Level) self;

        // Client-side clips are never redirected, so raycast cost is applied and fields are looked
        // up only on the server.
        if (level.isClientSide()) {
            return;
        }

        Set<ForcefieldEmitterBlockEntity> fields = ForcefieldRegistry.getActiveFields(level);
        if (fields.isEmpty()) {
            return;
        }

        Vec3 start = clipContext.getFrom();
        Vec3 end = clipContext.getTo();

        // Establish the current closest hit distance (vanilla or sub-level redirected result),
        // projecting any in-plot hit out so distances live in world space.
        double originalDist = Double.MAX_VALUE;
        // A MISS leaves originalDist at MAX_VALUE, so any field hit on the segment wins.
        if (originalResult.getType() != HitResult.Type.MISS) {
            Position hit = originalResult.getLocation();
            // An in-plot hit is projected back to world space; otherwise its squared distance
            // would be measured against plot coordinates and could not be compared with field
            // hits.
            if (Sable.HELPER.isInPlotGrid(level, hit)) {
                hit = Sable.HELPER.projectOutOfSubLevel(level, originalResult.getLocation());
            }
            originalDist = start.distanceToSqr((Vec3) hit);
        }

        BlockHitResult closestFieldHit = null;
        double closestFieldDist = Double.MAX_VALUE;
        ForcefieldEmitterBlockEntity closestField = null;

        for (ForcefieldEmitterBlockEntity field : fields) {
            BlockHitResult fieldHit = field.checkRaycast(start, end);
            if (fieldHit == null) continue;
            double dist = start.distanceToSqr(fieldHit.getLocation());
            // Strict less-than means that on equal distances the field seen first in the set's
            // iteration order is kept.
            if (dist < closestFieldDist) {
                closestFieldDist = dist;
                closestFieldHit = fieldHit;
                closestField = field;
            }
        }

        // A field at exactly the original hit's distance loses. Cost is applied only when the
        // redirect happens, and at most once per clip.
        if (closestFieldHit != null && closestFieldDist < originalDist) {
            closestField.applyRaycastCost(clipContext, closestFieldHit);
            cir.setReturnValue(closestFieldHit);
        }
    }
}

package dev.landalor.fluxnautics.mixin.sable;

import com.bawnorton.mixinsquared.TargetHandler;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldRegistry;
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
 * Extends Sable's {@code BlockGetterMixin.clip} handler so it also consults our
 * {@linkplain ForcefieldRegistry forcefields}: if an active field intersects this raycast strictly
 * closer than Sable's answer, the field hit is returned instead and the field pays the raycast cost.
 */
@Mixin(value = BlockGetter.class, priority = 1600)
public interface BlockGetterMixinMixin {
    /**
     * Runs at RETURN of Sable's clip handler, so the return value already holds Sable's result.
     * Priority 1600 is above the default, so this applies after Sable's own mixin.
     */
    @TargetHandler(
            mixin = "dev.ryanhcode.sable.mixin.clip_overwrite.BlockGetterMixin",
            name = "clip")
    @Inject(method = "@MixinSquared:Handler", at = @At("RETURN"), cancellable = true)
    default void clip(final ClipContext clipContext, final CallbackInfoReturnable<BlockHitResult> cir) {
        if (!FluxnauticsConfig.common.forcefieldRedirectRaycast.get()) return;
        final BlockHitResult originalResult = cir.getReturnValue();
        // Forcefields are looked up per Level. Any other BlockGetter keeps Sable's result
        // unchanged.
        if (!((Object) this instanceof Level level)) return;
        // Fields are consulted only on the server. Client raycasts keep Sable's answer.
        if (level.isClientSide()) return;

        final Set<ForcefieldEmitterBlockEntity> fields = ForcefieldRegistry.getActiveFields(level);
        if (fields.isEmpty()) return;

        final Vec3 start = clipContext.getFrom();
        final Vec3 end = clipContext.getTo();

        // Compare against the world-space distance to Sable's hit so a sub-level hit is
        // measured on equal footing with a forcefield's.
        double originalDist = Double.MAX_VALUE;
        // On a miss, originalDist stays at MAX_VALUE, so any field hit wins.
        if (originalResult.getType() != HitResult.Type.MISS) {
            Position hit = originalResult.getLocation();
            if (Sable.HELPER.isInPlotGrid(level, hit)) {
                hit = Sable.HELPER.projectOutOfSubLevel(level, originalResult.getLocation());
            }
            // Both sides use squared distance, which keeps the ordering without a square root.
            originalDist = start.distanceToSqr((Vec3) hit);
        }

        // Pick the closest field hit; ties go to the original hit.
        BlockHitResult closestFieldHit = null;
        double closestFieldDist = Double.MAX_VALUE;
        ForcefieldEmitterBlockEntity closestField = null;
        for (ForcefieldEmitterBlockEntity field : fields) {
            final BlockHitResult fieldHit = field.checkRaycast(start, end);
            if (fieldHit == null) continue;
            final double d = start.distanceToSqr(fieldHit.getLocation());
            // Strict less-than means that among fields at equal distance, the first one the set
            // yields wins.
            if (d < closestFieldDist) {
                closestFieldDist = d;
                closestFieldHit = fieldHit;
                closestField = field;
            }
        }

        // Only the single closest field charges its cost.
        if (closestFieldHit != null && closestFieldDist < originalDist) {
            // The cost is charged only when the field hit actually replaces the result, never for
            // a field that lost to Sable's hit.
            closestField.applyRaycastCost(clipContext, closestFieldHit);
            cir.setReturnValue(closestFieldHit);
        }
    }
}

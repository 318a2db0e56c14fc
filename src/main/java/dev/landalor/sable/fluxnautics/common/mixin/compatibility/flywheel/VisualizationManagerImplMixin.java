package dev.landalor.sable.fluxnautics.common.mixin.compatibility.flywheel;

import dev.landalor.sable.fluxnautics.common.mixin_interface.field.VisualizationManagerExtension;
import dev.engine_room.flywheel.impl.visualization.VisualizationManagerImpl;

import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Exposes a static flag that lets callers force
 * {@link VisualizationManagerImpl#supportsVisualization} to return false while a diagram is drawn.
 */
@Mixin(VisualizationManagerImpl.class)
public class VisualizationManagerImplMixin implements VisualizationManagerExtension {

    /**
     * Static, so one flag covers every manager and every level. It stays set until a caller passes
     * false.
     */
    @Unique
    private static boolean fluxnautics$drawingDiagram = false;

    /**
     * Force supportsVisualization false while the diagram is being drawn.
     */
    @Inject(method = "supportsVisualization", at = @At("HEAD"), cancellable = true)
    private static void fluxnautics$supportsVisualization(final LevelAccessor level, final CallbackInfoReturnable<Boolean> cir) {
        // When the flag is clear nothing is cancelled and the original method decides.
        if (fluxnautics$drawingDiagram) {
            cir.setReturnValue(false);
        }
    }

    /**
     * An instance method writing a static field, so a call through any manager affects all of
     * them.
     */
    @Override
    public void fluxnautics$setDrawingDiagram(final boolean drawing) {
        fluxnautics$drawingDiagram = drawing;
    }
}

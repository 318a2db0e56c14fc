/*
 * Adds a static flag to Flywheel's VisualizationManagerImpl. The flag is set through the
 * VisualizationManagerExtension setter. While it is true, the static supportsVisualization check
 * returns false for every level, so blocks drawn in diagrams are not turned into Flywheel visuals.
 * The flag stays set until the setter is called with false.
 */
package dev.landalor.fluxnautics.mixin.compatibility.flywheel;

import dev.landalor.fluxnautics.mixin_interface.field.VisualizationManagerExtension;
import dev.engine_room.flywheel.impl.visualization.VisualizationManagerImpl;

import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Minor Flywheel mixin extension for controlling diagram visuals.
 */
@Mixin(VisualizationManagerImpl.class)
public class VisualizationManagerImplMixin implements VisualizationManagerExtension {
    /**
     * Static because supportsVisualization is static. One value therefore applies to all manager
     * instances and levels.
     */
    @Unique
    private static boolean fluxnautics$drawingDiagram = false;

    @Inject(method = "supportsVisualization", at = @At("HEAD"), cancellable = true)
    private static void fluxnautics$supportsVisualization(LevelAccessor level, CallbackInfoReturnable<Boolean> cir) {
        // Will return false when rendering diagrams
        // Prevents blocks rendering as visuals in diagrams
        if (fluxnautics$drawingDiagram) {
            // Setting a return value on this cancellable callback skips the original method. When
            // the flag is false, the original check runs normally.
            cir.setReturnValue(false);
        }
    }

    @Override
    public void fluxnautics$setDrawingDiagram(boolean drawing) {
        fluxnautics$drawingDiagram = drawing;
    }
}

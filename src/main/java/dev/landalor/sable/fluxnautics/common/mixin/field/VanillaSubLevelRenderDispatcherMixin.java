package dev.landalor.sable.fluxnautics.common.mixin.field;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.shaders.Uniform;

import dev.landalor.sable.fluxnautics.client.util.SimpleSubLevelGroupRenderer;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes {@code onSubLevel = false} to the first {@code setupDynamicEffects} call in
 * {@code VanillaSubLevelRenderDispatcher.renderSectionLayer} while
 * {@link SimpleSubLevelGroupRenderer#RENDERING_SIMPLE} is true, and sets the
 * {@code FieldCameraY} uniform whenever dynamic effects are set up.
 */
@Mixin(VanillaSubLevelRenderDispatcher.class)
public class VanillaSubLevelRenderDispatcherMixin {
    /**
     * Ordinal 0 wraps only the first setupDynamicEffects call in renderSectionLayer; later calls
     * keep their own onSubLevel.
     */
    @WrapOperation(method = "renderSectionLayer", at = @At(
            value = "INVOKE",
            target = "Ldev/ryanhcode/sable/sublevel/render/dispatcher/VanillaSubLevelRenderDispatcher;setupDynamicEffects(Lnet/minecraft/client/renderer/ShaderInstance;ZZ)V",
            ordinal = 0
    ))
    private void fluxnautics$overrideNormalLighting(
            final ShaderInstance shader,
            final boolean onSubLevel,
            final boolean upload,
            final Operation<Void> original
    ) {
        // The static flag is read on every call, so toggling it takes effect for the next section
        // layer drawn.
        if (SimpleSubLevelGroupRenderer.RENDERING_SIMPLE) {
            original.call(shader, false, upload);
            return;
        }
        original.call(shader, onSubLevel, upload);
    }

    /**
     * Sets the shader's {@code FieldCameraY} uniform, if present, to the camera's Y position,
     * uploading it when {@code upload} is set.
     */
    @SuppressWarnings("InvalidInjectorMethodSignature")
    @Inject(method = "setupDynamicEffects", at = @At("TAIL"))
    private static void setupDynamicEffects(
            final ShaderInstance shader,
            final boolean onSubLevel,
            final boolean upload,
            final CallbackInfo ci
    ) {
        // Shaders that do not declare FieldCameraY get a null uniform and are skipped.
        final Uniform cameraY = shader.getUniform("FieldCameraY");
        if (cameraY == null) return;
        final Minecraft minecraft = Minecraft.getInstance();
        // Written at TAIL, after the original setup. The camera's world Y is narrowed to float, so
        // 64.5 becomes 64.5f.
        cameraY.set((float) minecraft.gameRenderer.getMainCamera().getPosition().y);
        // Both branches upload only when upload is true; onSubLevel does not change the value
        // written.
        if (onSubLevel) {
            if (upload) cameraY.upload();
        } else {
            if (upload) cameraY.upload();
        }
    }
}

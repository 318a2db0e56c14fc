/*
 * Adjusts how sub-level section layers set up their shaders. The wrapper around the first
 * setupDynamicEffects call in renderSectionLayer forces rebindLightTextures to false while
 * SimpleSubLevelGroupRenderer.RENDERING_SIMPLE is set, and otherwise passes every argument through
 * unchanged. A second injection runs at the end of every setupDynamicEffects call, the wrapped one
 * included, and writes the main camera's height into the shader's FieldCameraY uniform.
 */
package dev.landalor.fluxnautics.mixin.field;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.shaders.Uniform;

import dev.landalor.fluxnautics.client.util.SimpleSubLevelGroupRenderer;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(VanillaSubLevelRenderDispatcher.class)
public class VanillaSubLevelRenderDispatcherMixin {

  /**
   * ordinal = 0 limits the wrap to the first setupDynamicEffects call inside renderSectionLayer;
   * any later call there is untouched.
   */
  @WrapOperation(
    method = "renderSectionLayer",
    at = @At(
      value = "INVOKE",
      target = "Ldev/ryanhcode/sable/sublevel/render/dispatcher/VanillaSubLevelRenderDispatcher;setupDynamicEffects(Lnet/minecraft/client/renderer/ShaderInstance;ZZ)V",
      ordinal = 0
    )
  )
  private void fluxnautics$overrideNormalLighting(final ShaderInstance shader, final boolean rebindLightTextures, final boolean uploadChanges, final Operation<Void> original) {
    if (SimpleSubLevelGroupRenderer.RENDERING_SIMPLE) {
      // Simplified renders are set up as if not on a sub-level.
      original.call(shader, false, uploadChanges);
    } else {
      original.call(shader, rebindLightTextures, uploadChanges);
    }
  }

  @Inject(method = "setupDynamicEffects", at = @At("TAIL"))
  private static void setupDynamicEffects(final ShaderInstance shader, final boolean rebindLightTextures, final boolean uploadChanges, final CallbackInfo ci) {
    // Bind the main camera's y position to our custom uniform.
    final Uniform fieldCameraY = shader.getUniform("FieldCameraY");
    // A shader that does not declare FieldCameraY yields null here and is left alone.
    if (fieldCameraY != null) {
      final Minecraft minecraft = Minecraft.getInstance();
      fieldCameraY.set((float) minecraft.gameRenderer.getMainCamera().getPosition().y());

      // In both branches the uniform is uploaded only when uploadChanges is true; with
      // uploadChanges false the value is only set on the Uniform object.
      if (rebindLightTextures) {
        if (uploadChanges) {
          fieldCameraY.upload();
        }
      } else if (uploadChanges) {
        fieldCameraY.upload();
      }
    }
  }
}

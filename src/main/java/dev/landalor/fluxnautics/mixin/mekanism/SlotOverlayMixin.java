/*
 * Adds a MEKA_ROBIT constant to Mekanism's SlotOverlay enum when the enum's static initializer
 * finishes, and stores it in ExtraSlotOverlays.MEKA_ROBIT_OVERLAY. The constant is created through
 * the enum constructor invoker with the next free ordinal, its texture field is then set by
 * reflection to a ResourceLocation built by Fluxnautics.id, and the enlarged array replaces
 * $VALUES so values() includes it.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.index.ExtraSlotOverlays;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import mekanism.common.inventory.container.slot.SlotOverlay;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SlotOverlay.class, remap = false)
public class SlotOverlayMixin {

  @Shadow(remap = false)
  @Final
  @Mutable
  private static SlotOverlay[] $VALUES;

  @Invoker("<init>")
  public static SlotOverlay slotOverlay$init(String internalName, int order, String texture, int width, int height) {
    // Dummy method; implementation is replaced by Mixin at runtime.
    throw new AssertionError();
  }

  @Inject(method = "<clinit>", at = @At("TAIL"))
  private static void slotOverlayClinit(CallbackInfo ci) {
    ExtraSlotOverlays.MEKA_ROBIT_OVERLAY = fluxnautics$addVariant("MEKA_ROBIT", Fluxnautics.id("gui/slot/overlay_meka_robit.png"), 18, 18);
  }

  @Unique
  private static SlotOverlay fluxnautics$addVariant(String name, ResourceLocation texture, int width, int height) {
    final ArrayList<SlotOverlay> variants = new ArrayList<>(Arrays.asList(SlotOverlayMixin.$VALUES));

    // The ordinal is the old array length, e.g. with ten overlays the new one gets ordinal 10; the
    // string texture argument does not decide the final texture, since the field is overwritten
    // just below.
    final SlotOverlay overlay = SlotOverlayMixin.slotOverlay$init(name, variants.size(), "dummy.png", width, height);

    try {
      final Field textureField = SlotOverlay.class.getDeclaredField("texture");
      textureField.setAccessible(true);
      textureField.set(overlay, texture);
    } catch (Exception e) {
      throw new RuntimeException("Failed to inject custom ResourceLocation into SlotOverlay", e);
    }

    variants.add(overlay);
    $VALUES = variants.toArray(new SlotOverlay[variants.size()]);
    return overlay;
  }
}

/*
 * Accessor mixin generating a setter for SlotOverlay's texture field, so an overlay's texture can
 * be replaced with a ResourceLocation.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import mekanism.common.inventory.container.slot.SlotOverlay;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SlotOverlay.class)
public interface SlotOverlayAccessor {
  @Accessor(value = "texture")
  void fluxnautics$setTexture(ResourceLocation value);
}

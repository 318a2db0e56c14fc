/*
 * Adds a convert overload for HarmonicResonanceFilter to Mekanism's BaseComputerHelper, reusing
 * the helper's own convertFilterCommon through a shadow, so a null filter converts to null and any
 * other filter to the common filter map.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import dev.landalor.fluxnautics.index.HarmonicResonanceFilter;

import java.util.Map;

import mekanism.common.content.filter.IFilter;
import mekanism.common.integration.computer.BaseComputerHelper;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = BaseComputerHelper.class, remap = false)
public class BaseComputerHelperMixin {

  @Shadow
  protected Map<String, Object> convertFilterCommon(IFilter<?> result) {
    return null;
  }

  @Unique
  public Object convert(@Nullable HarmonicResonanceFilter<?> filter) {
    if (filter == null) return null;
    return convertFilterCommon(filter);
  }
}

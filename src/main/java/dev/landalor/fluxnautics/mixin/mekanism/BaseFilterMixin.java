/*
 * Lets Mekanism's BaseFilter.fromType build the added harmonic resonance filter type. At the head
 * of fromType, a match on ExtraFilterTypes.HARMONIC_RESONANCE_ITEM_STACK_FILTER returns a fresh
 * HarmonicResonanceItemStackFilter and cancels the rest of the method; every other FilterType
 * falls through to Mekanism's own handling.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import dev.landalor.fluxnautics.index.ExtraFilterTypes;
import dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter;

import mekanism.common.content.filter.BaseFilter;
import mekanism.common.content.filter.FilterType;
import mekanism.common.content.filter.IFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BaseFilter.class, remap = false)
public class BaseFilterMixin {

  @Inject(method = "fromType", at = @At("HEAD"), cancellable = true)
  private static void fromType(FilterType filterType, CallbackInfoReturnable<IFilter<?>> cir) {
    if (filterType == ExtraFilterTypes.HARMONIC_RESONANCE_ITEM_STACK_FILTER) {
      cir.setReturnValue(new HarmonicResonanceItemStackFilter());
    }
  }
}

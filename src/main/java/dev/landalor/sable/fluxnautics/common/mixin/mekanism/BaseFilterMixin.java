/*
 * Makes Mekanism's BaseFilter.fromType build a HarmonicResonanceItemStackFilter for the filter
 * type that FilterTypeMixin appends, and leaves every other type to Mekanism.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import dev.landalor.sable.fluxnautics.common.index.ExtraFilterTypes;
import dev.landalor.sable.fluxnautics.common.index.HarmonicResonanceItemStackFilter;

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
        // Compares by identity against the constant that FilterTypeMixin stores in
        // ExtraFilterTypes. For any other type the callback is not cancelled, so fromType runs
        // normally.
        if (filterType == ExtraFilterTypes.HARMONIC_RESONANCE_ITEM_STACK_FILTER) {
            cir.setReturnValue(new HarmonicResonanceItemStackFilter());
        }
    }
}

/*
 * Adds a convert overload to Mekanism's BaseComputerHelper that takes a HarmonicResonanceFilter
 * and hands it to the helper's shared filter conversion.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import dev.landalor.sable.fluxnautics.common.index.HarmonicResonanceFilter;

import java.util.Map;

import mekanism.common.content.filter.IFilter;
import mekanism.common.integration.computer.BaseComputerHelper;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = BaseComputerHelper.class, remap = false)
public class BaseComputerHelperMixin {
    /**
     * Mixin binds this to BaseComputerHelper's own convertFilterCommon, so calls reach Mekanism's
     * conversion rather than this body.
     */
    @Shadow
    protected Map<String, Object> convertFilterCommon(final IFilter<?> result) {
        return null;
    }

    @Unique
    public Object convert(@Nullable HarmonicResonanceFilter<?> filter) {
        // A null filter yields null without calling the shared conversion.
        return filter == null ? null : convertFilterCommon(filter);
    }
}

/*
 * Mixes into Mekanism's Chemical and implements ChemicalExtension so the attributes accessor is
 * callable here. It injects at the tail of updateFromDataMap, receiving the holder of the chemical
 * being updated.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

import mekanism.api.chemical.Chemical;

import net.minecraft.core.Holder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Chemical.class)
public abstract class WarpChemical implements ChemicalExtension {
    @Inject(method = "updateFromDataMap", at = @At("TAIL"))
    public void updateFromDataMap(final Holder<Chemical> holder, final CallbackInfo ci) {

    }
}

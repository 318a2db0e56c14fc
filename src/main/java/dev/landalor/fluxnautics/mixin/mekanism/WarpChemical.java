/*
 * Applies to Chemical and declares ChemicalExtension, whose accessor reads the attributes list;
 * the injector at the tail of updateFromDataMap has an empty body and changes nothing in that
 * method.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import mekanism.api.chemical.Chemical;

import net.minecraft.core.Holder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Chemical.class)
public abstract class WarpChemical implements ChemicalExtension{
  @Inject(at = @At("TAIL"), method = "updateFromDataMap")
  public void updateFromDataMap(Holder<Chemical> holder, CallbackInfo ci){
  }
}

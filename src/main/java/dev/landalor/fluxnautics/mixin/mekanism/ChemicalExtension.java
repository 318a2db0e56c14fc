/*
 * Accessor mixin on Mekanism's Chemical that exposes its attributes field, a list of chemical
 * attributes, through getAttributes.
 */
package dev.landalor.fluxnautics.mixin.mekanism;

import java.util.List;

import mekanism.api.chemical.Chemical;
import mekanism.api.datamaps.chemical.attribute.IChemicalAttribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Chemical.class)
public interface ChemicalExtension {
  @Accessor("attributes")
  List<IChemicalAttribute> getAttributes();
}

/*
 * Accessor interface that Mixin implements on Mekanism's Chemical, exposing the attributes list
 * the chemical holds.
 */
package dev.landalor.sable.fluxnautics.common.mixin.mekanism;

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

/*
 * Declares a paired setter and getter for a long energy value.
 */
package dev.landalor.fluxnautics.mixin_interface.minecraft;

public interface IClipContextExtension {

	void fluxnautics$setEnergy(long energy);

	long fluxnautics$getEnergy();

}

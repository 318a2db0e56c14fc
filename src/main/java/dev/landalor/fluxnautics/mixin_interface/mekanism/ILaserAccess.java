/*
 * Declares one prefixed accessor returning a long.
 */
package dev.landalor.fluxnautics.mixin_interface.mekanism;

public interface ILaserAccess {

	long fluxnautics$toFire();

}

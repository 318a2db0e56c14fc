package dev.landalor.sable.fluxnautics.common.mixin_interface.mekanism;

/**
 * Interface for accessing internal laser entity methods.
 */
public interface ILaserAccess {
    /**
     * Exposes the laser's toFire amount as a long.
     */
    long fluxnautics$toFire();
}

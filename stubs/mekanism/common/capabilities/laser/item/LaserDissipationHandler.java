// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.laser.item;

import mekanism.api.lasers.ILaserDissipation;

public record LaserDissipationHandler(double dissipation, double refraction) implements ILaserDissipation {

    public static LaserDissipationHandler create(double dissipation, double refraction) {
        return new LaserDissipationHandler(dissipation, refraction);
    }

    @Override
    public double getDissipationPercent() {
        return dissipation;
    }

    @Override
    public double getRefractionPercent() {
        return refraction;
    }
}

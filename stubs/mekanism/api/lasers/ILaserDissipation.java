// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.lasers;

public interface ILaserDissipation {

    double getDissipationPercent();

    double getRefractionPercent();
}

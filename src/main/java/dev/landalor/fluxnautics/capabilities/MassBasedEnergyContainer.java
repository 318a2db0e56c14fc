/*
 * Mekanism machine energy container whose maximum energy scales with a tracked mass and a passive
 * multiplier. Callers pass in a mass, directly or from a server sublevel's mass tracker, and a
 * passive multiplier. Each real change recomputes the maximum through getBaseMaxEnergy, and an
 * unchanged value returns early.
 */
package dev.landalor.fluxnautics.capabilities;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.function.LongSupplier;

import mekanism.api.IContentsListener;
import mekanism.api.functions.ConstantPredicates;
import mekanism.api.math.MathUtils;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.tile.base.TileEntityMekanism;

import org.jetbrains.annotations.Nullable;

public class MassBasedEnergyContainer<TILE extends TileEntityMekanism> extends MachineEnergyContainer<TILE> {

    /**
     * Multiplies both per-tick figures in getBaseMaxEnergy, so the capacity equals 400 ticks of
     * them.
     */
    public static final long USAGE_MULTIPLIER = 400L;

    private double lastMass = 0;
    private double lastPassiveMult = 1;
    private LongSupplier energyPerMassPerTickMultiplier;
    private LongSupplier energyPerTickPassiveMultiplier;

    public MassBasedEnergyContainer(TILE tile, @Nullable IContentsListener listener, LongSupplier energyPerMassPerTickMultiplier) {
        this(tile, listener, energyPerMassPerTickMultiplier, () -> 0L);
    }

    public MassBasedEnergyContainer(TILE tile, @Nullable IContentsListener listener, LongSupplier energyPerMassPerTickMultiplier, LongSupplier energyPerTickPassiveMultiplier) {
        super(Long.MAX_VALUE, 0L, notExternal, ConstantPredicates.alwaysTrue(), tile, listener);
        validateBlock(tile);
        this.energyPerMassPerTickMultiplier = energyPerMassPerTickMultiplier;
        this.energyPerTickPassiveMultiplier = energyPerTickPassiveMultiplier;
    }

    public boolean adjustableRates() {
        return true;
    }

    public double getLastMass() {
        return lastMass;
    }

    public void updateMassConstant(double mass) {
        if (lastMass == mass)
            return;

        lastMass = mass;
        updateMaxEnergy();
    }

    public void updatePassiveMultConstant(double passiveMult) {
        if (lastPassiveMult == passiveMult)
            return;

        lastPassiveMult = passiveMult;
        updateMaxEnergy();
    }

    @Override
    public long getBaseMaxEnergy() {
        // With no per-mass supplier, or a mass of zero, the capacity falls back to a fixed
        // 320000000.
        if (energyPerMassPerTickMultiplier == null || lastMass == 0)
            return 320000000L;

        // Example: per-mass 10, mass 49.6, passive 5 and multiplier 1.5 give 10*400*50 = 200000,
        // plus (long)7.5 = 7 times 400 = 2800, for a total of 202800. Mass is rounded, but the
        // passive product is truncated.
        return MathUtils.multiplyClamped(
                energyPerMassPerTickMultiplier.getAsLong() * USAGE_MULTIPLIER,
                Math.round(lastMass)
        ) + MathUtils.multiplyClamped(
                (long) (energyPerTickPassiveMultiplier.getAsLong() * lastPassiveMult),
                USAGE_MULTIPLIER
        );
    }

    public void updateFromSublevel(ServerSubLevel subLevel) {
        updateMassConstant(subLevel.getMassTracker().getMass());
    }
}

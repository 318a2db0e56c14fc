package dev.landalor.sable.fluxnautics.common.capabilities;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.function.LongSupplier;

import mekanism.api.IContentsListener;
import mekanism.api.functions.ConstantPredicates;
import mekanism.api.math.MathUtils;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.tile.base.TileEntityMekanism;

import org.jetbrains.annotations.Nullable;

/**
 * Capacity is not fixed. It is recomputed from the sublevel mass and a passive multiplier through
 * getBaseMaxEnergy, and it changes only when either input changes.
 */
public class MassBasedEnergyContainer<TILE extends TileEntityMekanism> extends MachineEnergyContainer<TILE> {

    /**
     * When this value is added to the formula, its equivalent joules/tick when mass=1.
     * (in joules)
     */
    public static final long USAGE_MULTIPLIER = 400L;

    /**
     * The last known mass of the sublevel, to detect when base storage needs to change.
     */
    private double lastMass = 0;

    /**
     * The last known passive multiplier, to detect when base storage needs to change.
     */
    private double lastPassiveMult = 1;

    /**
     * The amount of energy per mass this container uses. Flat rate.
     * (joules/tick, roughly)
     */
    private LongSupplier energyPerMassPerTickMultiplier;

    /**
     * The amount of energy per passiveNess this container uses. Flat rate.
     * (joules/tick, roughly)
     */
    private LongSupplier energyPerTickPassiveMultiplier;

    /**
     * The machine energy container for mass-based usage. These scale with mass.
     * @param energyPerMassPerTickMultiplier  The amount of energy per mass this container uses.
     */
    public MassBasedEnergyContainer(TILE tile, @Nullable IContentsListener listener, LongSupplier energyPerMassPerTickMultiplier) {
        this(tile, listener, energyPerMassPerTickMultiplier, () -> 0L);
    }

    /**
     * The machine energy container for mass-based usage. These scale with mass and a passive multiplier.
     * @param energyPerMassPerTickMultiplier  The amount of energy per mass this container uses.
     * @param energyPerTickPassiveMultiplier  The amount of energy per passiveNess this container uses.
     */
    public MassBasedEnergyContainer(TILE tile, @Nullable IContentsListener listener, LongSupplier energyPerMassPerTickMultiplier, LongSupplier energyPerTickPassiveMultiplier) {
        // Capacity Long.MAX_VALUE and rate 0 are placeholders. The real maximum comes from
        // getBaseMaxEnergy. The suppliers stay null until the lines below, so any call made during
        // super construction falls back to the default.
        super(Long.MAX_VALUE, 0, notExternal, ConstantPredicates.alwaysTrue(), tile, listener);

        validateBlock(tile);

        this.energyPerMassPerTickMultiplier = energyPerMassPerTickMultiplier;
        this.energyPerTickPassiveMultiplier = energyPerTickPassiveMultiplier;
    }

    @Override
    public boolean adjustableRates() {
        return true;
    }

    /**
     * Gets the last known mass of the sublevel.
     * @return The last known mass of the sublevel.
     */
    public double getLastMass() {
        return lastMass;
    }

    /**
     * Updates the mass of this container.
     */
    public void updateMassConstant(double mass) {
        // Exact double comparison, so any change in mass, however small, triggers a recompute. A
        // mass of 0 selects the fixed fallback capacity.
        if (lastMass == mass) return; // Avoid unnecessary updates
        lastMass = mass;
        updateMaxEnergy();
    }

    public void updatePassiveMultConstant(double passiveMult) {
        if (lastPassiveMult == passiveMult) return; // Avoid unnecessary updates
        lastPassiveMult = passiveMult;
        updateMaxEnergy();
    }

    @Override
    public long getBaseMaxEnergy() {
        // Fallback of 80000 * 4000 = 320,000,000 J when there is no mass yet or no supplier. It
        // fits in an int.
        if (energyPerMassPerTickMultiplier == null || lastMass == 0) return 80000 * 4000;
        // The mass is rounded to a whole number. For example, supplier 2 and mass 100 give 2 * 400
        // * 100 = 80,000.
        long baseMax = MathUtils.multiplyClamped((energyPerMassPerTickMultiplier.getAsLong() * USAGE_MULTIPLIER), Math.round(lastMass));
        // The product is truncated before scaling. For example, supplier 5 with passive mult 1.5
        // gives (long) 7.5 = 7, then 7 * 400 = 2,800, for a total of 82,800 alongside the mass
        // example.
        long passiveBaseMax = MathUtils.multiplyClamped((long)(energyPerTickPassiveMultiplier.getAsLong() * lastPassiveMult), USAGE_MULTIPLIER);
        return baseMax + passiveBaseMax;
    }

    /**
     * Refreshes only the mass. The passive multiplier must be updated separately.
     */
    public void updateFromSublevel(ServerSubLevel subLevel) {
        updateMassConstant(subLevel.getMassTracker().getMass());
    }
}

/*
 * Booster tiers. Each is tied to a Mekanism base tier and has a built-in thrust budget that
 * doubles per tier from 4 to 32, with 1024 for creative. A config value can be attached later, and
 * from then on it replaces the built-in budget.
 */
package dev.landalor.sable.fluxnautics.common.index;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;
import mekanism.common.config.value.CachedDoubleValue;

import org.jetbrains.annotations.Nullable;

public enum BoosterTier implements ITier {
    BASIC(BaseTier.BASIC, 4.0),
    ADVANCED(BaseTier.ADVANCED, 8.0),
    ELITE(BaseTier.ELITE, 16.0),
    ULTIMATE(BaseTier.ULTIMATE, 32.0),
    CREATIVE(BaseTier.CREATIVE, 1024.0);

    private final double baseThrustBudget;

    private final BaseTier baseTier;

    @Nullable
    private CachedDoubleValue thrustBudgetReference;

    BoosterTier(BaseTier baseTier, double thrustBudget) {
        this.baseTier = baseTier;
        this.baseThrustBudget = thrustBudget;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    public double getBaseThrustBudget() {
        return baseThrustBudget;
    }

    public double getThrustBudget(){
        // Uses the constructor default until setConfigReference is called; for example, ELITE
        // gives 16.0 before then.
        return thrustBudgetReference == null ? getBaseThrustBudget() : thrustBudgetReference.getOrDefault();
    }

    /**
     * Replaces any earlier reference. Enum constants are shared, so this changes the budget for
     * every user of the tier.
     */
    public void setConfigReference(CachedDoubleValue thrustBudgetReference) {
        this.thrustBudgetReference = thrustBudgetReference;
    }
}

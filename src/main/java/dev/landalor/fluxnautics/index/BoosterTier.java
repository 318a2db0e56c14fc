/*
 * Defines the booster tiers, each tied to a Mekanism base tier and a default thrust budget.
 * getThrustBudget returns the value of a config entry once one is attached through
 * setConfigReference. Until then it falls back to the hard-coded default. For example, ELITE
 * returns 16 before any reference is set.
 */
package dev.landalor.fluxnautics.index;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;
import mekanism.common.config.value.CachedDoubleValue;

import org.jetbrains.annotations.Nullable;

public enum BoosterTier implements ITier {

    BASIC(BaseTier.BASIC, 4),
    ADVANCED(BaseTier.ADVANCED, 8),
    ELITE(BaseTier.ELITE, 16),
    ULTIMATE(BaseTier.ULTIMATE, 32),
    CREATIVE(BaseTier.CREATIVE, 1024);

    private final BaseTier baseTier;
    private final double baseThrustBudget;
    /**
     * Starts as null, so the hard-coded budget applies until setConfigReference is called. Passing
     * null again restores that fallback.
     */
    @Nullable
    private CachedDoubleValue thrustBudgetReference;

    BoosterTier(BaseTier baseTier, double baseThrustBudget) {
        this.baseTier = baseTier;
        this.baseThrustBudget = baseThrustBudget;
    }

    @Override
    public BaseTier getBaseTier() {
        return this.baseTier;
    }

    public double getBaseThrustBudget() {
        return this.baseThrustBudget;
    }

    public double getThrustBudget() {
        // The reference is read on every call, so a later config change is reflected without
        // rebinding.
        return thrustBudgetReference == null ? getBaseThrustBudget() : thrustBudgetReference.getOrDefault();
    }

    public void setConfigReference(CachedDoubleValue thrustBudgetReference) {
        this.thrustBudgetReference = thrustBudgetReference;
    }

}

/*
 * Creates the mod's one damage type, "temporal", through Mekanism's damage type register under the
 * "fluxnautics" namespace, passing 0.25f to its factory.
 */
package dev.landalor.fluxnautics.registry;

import mekanism.common.registration.impl.DamageTypeRegister;
import mekanism.common.registration.impl.MekanismDamageType;

public class FNDamageTypes {
    public static final DamageTypeRegister DAMAGE_TYPES = new DamageTypeRegister("fluxnautics");

    public static final MekanismDamageType TEMPORAL = DAMAGE_TYPES.create("temporal", 0.25f);
}

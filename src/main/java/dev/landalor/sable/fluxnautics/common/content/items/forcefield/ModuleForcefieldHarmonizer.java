/*
 * Mekanism gear module that keeps a Harmony value read from its module config entry under the
 * harmony key.
 */
package dev.landalor.sable.fluxnautics.common.content.items.forcefield;

import dev.landalor.sable.fluxnautics.Fluxnautics;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;

import net.minecraft.resources.ResourceLocation;

public record ModuleForcefieldHarmonizer(Harmony harmony) implements ICustomModule<ModuleForcefieldHarmonizer> {
    public static final ResourceLocation HARMONY = Fluxnautics.id("harmony");
    public ModuleForcefieldHarmonizer(IModule<ModuleForcefieldHarmonizer> module) {
        // The config value is cast to Harmony, so any other type stored there makes construction
        // throw ClassCastException.
        this((Harmony) module.getConfigOrThrow(HARMONY).get());
    }
    public class Harmony {}
}

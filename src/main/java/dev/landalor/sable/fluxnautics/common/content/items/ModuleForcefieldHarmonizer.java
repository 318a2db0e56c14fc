/*
 * A record-based gear module that holds a Harmony value, taken from the module's config when it is
 * built from an IModule.
 */
package dev.landalor.sable.fluxnautics.common.content.items;

import dev.landalor.sable.fluxnautics.Fluxnautics;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;

import net.minecraft.resources.ResourceLocation;

public record ModuleForcefieldHarmonizer(ModuleForcefieldHarmonizer.Harmony harmony)  implements ICustomModule<ModuleForcefieldHarmonizer> {
    public ModuleForcefieldHarmonizer(IModule<ModuleForcefieldHarmonizer> iModule) {
        // Reads the config entry stored under HARMONY and casts its value, so that entry must hold
        // a Harmony.
        this((Harmony) iModule.getConfigOrThrow(HARMONY).get());
    }

    public static final ResourceLocation HARMONY = Fluxnautics.id("harmony");

    public class Harmony {
    }
}

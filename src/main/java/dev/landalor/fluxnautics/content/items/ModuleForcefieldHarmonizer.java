package dev.landalor.fluxnautics.content.items;

import dev.landalor.fluxnautics.Fluxnautics;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;

import net.minecraft.resources.ResourceLocation;

/**
 * Gear module whose state is the {@link Harmony} value read from the module's {@link #HARMONY} config.
 */
public record ModuleForcefieldHarmonizer(Harmony harmony) implements ICustomModule<ModuleForcefieldHarmonizer> {

    public static final ResourceLocation HARMONY = Fluxnautics.id("harmony");


    /**
     * Builds the record from the module's HARMONY config value, which has to be a Harmony
     * instance.
     */
    public ModuleForcefieldHarmonizer(IModule<ModuleForcefieldHarmonizer> module) {
        this((Harmony) module.getConfigOrThrow(HARMONY).get());
    }



    public class Harmony {

    }
}

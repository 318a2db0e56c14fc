/*
 * Gear module whose only behavior is a steady energy cost. Each server tick it charges the
 * configured amount through the module, and the mode-change input is turned into an on/off toggle.
 */
package dev.landalor.fluxnautics.content.items;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.lang.FNLang;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

/**
 * Gear module that drains a configured amount of energy every server tick and can be toggled
 * through mode changes, even while disabled.
 */
public class ModuleDecloaker implements ICustomModule<ModuleDecloaker> {


    public static final ResourceLocation HARMONY = Fluxnautics.id("harmony");

    @Override
    public void tickServer(@NonNull IModule<ModuleDecloaker> module, IModuleContainer moduleContainer, ItemStack stack, Player player) {
        // The amount is read from the common config on every tick, so a config change takes effect
        // at once.
        module.useEnergy(player, stack, FluxnauticsConfig.common.cloakGeneratorDecloakerModuleUsage.get());
    }

    @Override
    public boolean canChangeModeWhenDisabled(IModule<ModuleDecloaker> instance) {
        // Returning true lets changeMode run while the module is off, which is how the toggle
        // below switches it back on.
        return true;
    }

    @Override
    public void changeMode(@NonNull IModule<ModuleDecloaker> module, Player player, IModuleContainer moduleContainer, ItemStack stack, int shift, boolean displayChangeMessage) {
        // The shift and displayChangeMessage arguments are ignored; each mode change flips the
        // enabled state, labelled with the module's translated name.
        module.toggleEnabled(moduleContainer, stack, player, FNLang.MODULE_DECLOAKER.translate());
    }
}

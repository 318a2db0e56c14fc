/*
 * A Mekanism gear module that uses energy on each server tick it receives. Its mode change just
 * switches the module on or off.
 */
package dev.landalor.sable.fluxnautics.common.content.items;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.FluxnauticsConfig;
import dev.landalor.sable.fluxnautics.common.lang.FNLang;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public class ModuleDecloaker implements ICustomModule<ModuleDecloaker> {
    public static final ResourceLocation HARMONY = Fluxnautics.id("harmony");

    public void tickServer(@NonNull IModule<ModuleDecloaker> module, IModuleContainer moduleContainer, ItemStack stack, Player player) {
        // The energy per tick comes from a common config value, so the cost is changed through the
        // config.
        module.useEnergy(player, stack, FluxnauticsConfig.common.cloakGeneratorDecloakerModuleUsage.get());
    }

    public boolean canChangeModeWhenDisabled(IModule<ModuleDecloaker> module) {
        // Returning true lets a mode change reach changeMode while the module is disabled, which
        // is how it gets switched back on.
        return true;
    }

    public void changeMode(@NonNull IModule<ModuleDecloaker> module, Player player, IModuleContainer moduleContainer, ItemStack stack, int shift, boolean displayChangeMessage) {
        // Ignores the shift amount and the display flag. It always flips the enabled state and
        // names the module with its translated label.
        module.toggleEnabled(moduleContainer, stack, player, FNLang.MODULE_DECLOAKER.translate());
    }
}

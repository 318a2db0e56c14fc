// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.gear;

import java.util.function.Consumer;
import java.util.function.LongSupplier;
import mekanism.api.functions.FloatSupplier;
import mekanism.api.radial.RadialData;
import mekanism.api.radial.mode.IRadialMode;
import mekanism.api.radial.mode.NestedRadialMode;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface ICustomModule<MODULE extends ICustomModule<MODULE>> {

    default void tickServer(IModule<MODULE> module, IModuleContainer moduleContainer, ItemStack stack, Player player) {
    }

    default void tickClient(IModule<MODULE> module, IModuleContainer moduleContainer, ItemStack stack, Player player) {
    }

    default void addHUDStrings(IModule<MODULE> module, IModuleContainer moduleContainer, ItemStack stack, Player player, Consumer<Component> hudStringAdder) {
    }

    default boolean canChangeModeWhenDisabled(IModule<MODULE> module) {
        return false;
    }

    default void changeMode(IModule<MODULE> module, Player player, IModuleContainer moduleContainer, ItemStack stack, int shift, boolean displayChangeMessage) {
    }

    default void addRadialModes(IModule<MODULE> module, ItemStack stack, Consumer<NestedRadialMode> adder) {
    }

    @Nullable
    default <MODE extends IRadialMode> MODE getMode(IModule<MODULE> module, ItemStack stack, RadialData<MODE> radialData) {
        return null;
    }

    default <MODE extends IRadialMode> boolean setMode(IModule<MODULE> module, Player player, IModuleContainer moduleContainer, ItemStack stack, RadialData<MODE> radialData, MODE mode) {
        return false;
    }

    @Nullable
    default Component getModeScrollComponent(IModule<MODULE> module, ItemStack stack) {
        return null;
    }

    @Nullable
    default ModuleDamageAbsorbInfo getDamageAbsorbInfo(IModule<MODULE> module, DamageSource damageSource) {
        return null;
    }

    record ModuleDamageAbsorbInfo(FloatSupplier absorptionRatio, LongSupplier energyCost) {
    }
}

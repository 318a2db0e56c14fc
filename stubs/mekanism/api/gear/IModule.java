// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.gear;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.config.ModuleConfig;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IModule<MODULE extends ICustomModule<MODULE>> {

    MODULE getCustomInstance();

    ModuleData<MODULE> getData();

    /** The registry entry this module was made from; used as key when replacing its config. */
    Holder<ModuleData<?>> getDataHolder();

    int getInstalledCount();

    boolean isEnabled();

    @Nullable
    <TYPE> ModuleConfig<TYPE> getConfig(ResourceLocation name);

    default <TYPE> ModuleConfig<TYPE> getConfigOrThrow(ResourceLocation name) {
        ModuleConfig<TYPE> config = getConfig(name);
        if (config == null) {
            throw new IllegalArgumentException("Module has no config named " + name);
        }
        return config;
    }

    @Nullable
    IEnergyContainer getEnergyContainer(ItemStack stack);

    default boolean hasEnoughEnergy(ItemStack stack, long cost) {
        if (cost == 0L) {
            return true;
        }
        IEnergyContainer container = getEnergyContainer(stack);
        return container != null && container.getEnergy() >= cost;
    }

    /** Returns the energy actually used. */
    long useEnergy(@Nullable Player wearer, @Nullable IEnergyContainer energyContainer, long energy, boolean freeCreative);

    default long useEnergy(@Nullable Player wearer, ItemStack stack, long energy) {
        return useEnergy(wearer, getEnergyContainer(stack), energy, true);
    }

    void toggleEnabled(IModuleContainer container, ItemStack stack, @Nullable Player player, Component modeName);

    void displayModeChange(Player player, Component modeName, Object mode);
}

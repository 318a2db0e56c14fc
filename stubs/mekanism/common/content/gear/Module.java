// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear;

import java.util.HashMap;
import java.util.Map;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.ModuleConfig;
import mekanism.common.util.StorageUtils;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

// One installed module on a stack: its data, count, enabled flag and configs.
public class Module<MODULE extends ICustomModule<MODULE>> implements IModule<MODULE> {

    private final Holder<ModuleData<?>> dataHolder;
    private final ModuleData<MODULE> data;
    private MODULE customModule;
    private final Map<ResourceLocation, ModuleConfig<?>> configs = new HashMap<>();
    private int installed;
    private boolean enabled;

    @SuppressWarnings("unchecked")
    public Module(Holder<ModuleData<?>> dataHolder, int installed) {
        this.dataHolder = dataHolder;
        this.data = (ModuleData<MODULE>) dataHolder.value();
        this.installed = installed;
        this.enabled = data.isEnabledByDefault();
        for (ModuleData.ConfigEntry<?> entry : data.getConfigs()) {
            ModuleConfig<?> config = entry.defaultForInstalled().apply(installed);
            configs.put(config.name(), config);
        }
        // The custom instance is made from the configs, and made again when one is replaced.
        this.customModule = data.create(this);
    }

    @Override
    public MODULE getCustomInstance() {
        return customModule;
    }

    @Override
    public ModuleData<MODULE> getData() {
        return data;
    }

    @Override
    public Holder<ModuleData<?>> getDataHolder() {
        return dataHolder;
    }

    @Override
    public int getInstalledCount() {
        return installed;
    }

    void setInstalledCount(int installed) {
        this.installed = installed;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <TYPE> ModuleConfig<TYPE> getConfig(ResourceLocation name) {
        return (ModuleConfig<TYPE>) configs.get(name);
    }

    void setConfig(ModuleConfig<?> config) {
        configs.put(config.name(), config);
        customModule = data.create(this);
    }

    @Nullable
    @Override
    public IEnergyContainer getEnergyContainer(ItemStack stack) {
        return StorageUtils.getEnergyContainer(stack, 0);
    }

    @Override
    public long useEnergy(@Nullable Player wearer, @Nullable IEnergyContainer energyContainer, long energy, boolean freeCreative) {
        if (energyContainer == null || energy <= 0 || (freeCreative && wearer != null && wearer.isCreative())) {
            return 0L;
        }
        return energyContainer.extract(energy, mekanism.api.Action.EXECUTE, mekanism.api.AutomationType.MANUAL);
    }

    @Override
    public void toggleEnabled(IModuleContainer container, ItemStack stack, @Nullable Player player, Component modeName) {
        // Only flips the flag here; Mekanism also stores the change on the stack and tells the
        // player the new mode.
        enabled = !enabled;
    }

    // Messages to a real client are not sent here.
    @Override
    public void displayModeChange(Player player, Component modeName, Object mode) {
    }
}

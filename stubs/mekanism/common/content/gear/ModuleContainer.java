// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.IModule;
import mekanism.api.gear.IModuleContainer;
import mekanism.api.gear.ModuleData;
import mekanism.api.gear.config.ModuleConfig;
import mekanism.api.providers.IModuleDataProvider;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

// The modules installed on one stack, out of those its item supports.
public class ModuleContainer implements IModuleContainer {

    private final Set<ModuleData<?>> supported;
    private final Map<ModuleData<?>, Module<?>> modules = new LinkedHashMap<>();

    public ModuleContainer(Set<ModuleData<?>> supported) {
        this.supported = supported;
    }

    @Override
    public Collection<? extends IModule<?>> modules() {
        return Collections.unmodifiableCollection(modules.values());
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <MODULE extends ICustomModule<MODULE>> IModule<MODULE> get(IModuleDataProvider<MODULE> typeProvider) {
        return (IModule<MODULE>) modules.get(typeProvider.getModuleData());
    }

    public int installedCount(ModuleData<?> type) {
        Module<?> module = modules.get(type);
        return module == null ? 0 : module.getInstalledCount();
    }

    public boolean canInstall(ItemStack stack, Holder<ModuleData<?>> type) {
        ModuleData<?> data = type.value();
        return supported.contains(data) && installedCount(data) < data.getMaxStackSize();
    }

    // Returns how many were installed.
    public int addModule(HolderLookup.Provider provider, ItemStack stack, Holder<ModuleData<?>> type, int toInstall) {
        // The stack and provider are ignored, so modules live only in this object; Mekanism
        // records them in the stack's data, so they stay with the stack.
        ModuleData<?> data = type.value();
        int current = installedCount(data);
        int added = Math.max(0, Math.min(toInstall, data.getMaxStackSize() - current));
        if (added > 0) {
            Module<?> module = modules.get(data);
            if (module == null) {
                modules.put(data, new Module<>(type, added));
            } else {
                module.setInstalledCount(current + added);
            }
        }
        return added;
    }

    @Override
    public <TYPE> void replaceModuleConfig(HolderLookup.Provider provider, ItemStack stack, Holder<ModuleData<?>> moduleData, ModuleConfig<TYPE> config) {
        Module<?> module = modules.get(moduleData.value());
        if (module != null) {
            module.setConfig(config);
        }
    }
}

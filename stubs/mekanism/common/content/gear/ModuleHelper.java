// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import mekanism.api.MekanismAPI;
import mekanism.api.gear.IModuleHelper;
import mekanism.api.gear.ModuleData;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

// Which modules each item supports, and the module container of each stack.
public class ModuleHelper implements IModuleHelper {

    private static final ModuleHelper INSTANCE = new ModuleHelper();

    static {
        MekanismAPI.registerService(IModuleHelper.class, INSTANCE);
    }

    private final Map<Item, Set<ModuleData<?>>> supportedModules = new HashMap<>();
    private final Map<ItemStack, ModuleContainer> containers = new WeakHashMap<>();

    public static ModuleHelper get() {
        return INSTANCE;
    }

    public void addSupported(Item item, ModuleData<?> module) {
        supportedModules.computeIfAbsent(item, i -> new HashSet<>()).add(module);
    }

    @Override
    public Set<ModuleData<?>> getSupported(Holder<Item> item) {
        return getSupported(item.value());
    }

    public Set<ModuleData<?>> getSupported(Item item) {
        return Collections.unmodifiableSet(supportedModules.getOrDefault(item, Set.of()));
    }

    @Nullable
    @Override
    public ModuleContainer getModuleContainer(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        Set<ModuleData<?>> supported = supportedModules.get(stack.getItem());
        if (supported == null) {
            return null;
        }
        return containers.computeIfAbsent(stack, s -> new ModuleContainer(supported));
    }
}

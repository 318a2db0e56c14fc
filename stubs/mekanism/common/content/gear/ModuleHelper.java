// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.content.gear;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import mekanism.api.MekanismAPI;
import mekanism.api.MekanismIMC;
import mekanism.common.registries.MekanismItems;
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
        return Collections.unmodifiableSet(supported(item));
    }

    // Added ones plus those the module IMC sent so far for the item (Mekanism reads the IMC once mods have loaded).
    @SuppressWarnings("unchecked")
    private Set<ModuleData<?>> supported(Item item) {
        Set<ModuleData<?>> result = new HashSet<>(supportedModules.getOrDefault(item, Set.of()));
        List<String> methods = new ArrayList<>();
        if (item == MekanismItems.MEKA_TOOL.get()) methods.add(MekanismIMC.ADD_MEKA_TOOL_MODULES);
        if (item == MekanismItems.MEKASUIT_BODYARMOR.get()) methods.add(MekanismIMC.ADD_MEKA_SUIT_BODYARMOR_MODULES);
        if (item == MekanismItems.MEKASUIT_HELMET.get()) methods.add(MekanismIMC.ADD_MEKA_SUIT_HELMET_MODULES);
        for (Object message : MekanismIMC.getMessages(MekanismIMC.ADD_MODULE_CONTAINER)) {
            if (message instanceof MekanismIMC.ModuleContainerTarget target && target.container().value() == item) methods.add(target.imcMethod());
        }
        for (String method : methods) {
            MekanismIMC.getMessages(method).forEach(holder -> result.add(((Holder<ModuleData<?>>) holder).value()));
        }
        return result;
    }

    @Nullable
    @Override
    public ModuleContainer getModuleContainer(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        Set<ModuleData<?>> supported = supported(stack.getItem());
        if (supported.isEmpty()) {
            return null;
        }
        // ItemStack has no value equality, so the keys are the stack objects themselves and a
        // copied stack starts with an empty container here, unlike Mekanism, where the modules are
        // part of the stack's data.
        return containers.computeIfAbsent(stack, s -> new ModuleContainer(supported));
    }
}

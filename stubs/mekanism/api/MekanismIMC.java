// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import mekanism.api.gear.ModuleData;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

/** Inter-mod messages: each method records its payload under the message key. */
public final class MekanismIMC {

    public static final String ADD_MEKA_TOOL_MODULES = "add_meka_tool_modules";
    public static final String ADD_MEKA_SUIT_HELMET_MODULES = "add_meka_suit_helmet_modules";
    public static final String ADD_MEKA_SUIT_BODYARMOR_MODULES = "add_meka_suit_bodyarmor_modules";
    public static final String ADD_MODULE_CONTAINER = "add_module_container";

    private static final Map<String, List<Object>> MESSAGES = new ConcurrentHashMap<>();

    private MekanismIMC() {
    }

    @SafeVarargs
    public static void addMekaToolModules(Holder<ModuleData<?>>... moduleDataProviders) {
        sendModuleIMC(ADD_MEKA_TOOL_MODULES, moduleDataProviders);
    }

    @SafeVarargs
    public static void addMekaSuitHelmetModules(Holder<ModuleData<?>>... moduleDataProviders) {
        sendModuleIMC(ADD_MEKA_SUIT_HELMET_MODULES, moduleDataProviders);
    }

    @SafeVarargs
    public static void addMekaSuitBodyarmorModules(Holder<ModuleData<?>>... moduleDataProviders) {
        sendModuleIMC(ADD_MEKA_SUIT_BODYARMOR_MODULES, moduleDataProviders);
    }

    public static void addModuleContainer(Holder<Item> container, String imcMethod) {
        send(ADD_MODULE_CONTAINER, new ModuleContainerTarget(container, imcMethod));
    }

    @SafeVarargs
    public static void sendModuleIMC(String method, Holder<ModuleData<?>>... moduleDataProviders) {
        if (moduleDataProviders == null || moduleDataProviders.length == 0) {
            throw new IllegalArgumentException("No module data providers given.");
        }
        for (Holder<ModuleData<?>> provider : moduleDataProviders) {
            send(method, provider);
        }
    }

    private static void send(String method, Object payload) {
        // Keeps the payload in this class's static map, read back through getMessages, whereas
        // Mekanism passes IMC messages to NeoForge's InterModComms for the mekanism mod to
        // receive.
        MESSAGES.computeIfAbsent(method, k -> Collections.synchronizedList(new ArrayList<>())).add(payload);
    }

    public static List<Object> getMessages(String method) {
        return List.copyOf(MESSAGES.getOrDefault(method, List.of()));
    }

    public record ModuleContainerTarget(Holder<Item> container, String imcMethod) {
    }
}

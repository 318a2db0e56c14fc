// Stand-in for Mekanism: only what this mod calls.
package mekanism.api;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import mekanism.api.chemical.Chemical;
import mekanism.api.gear.ModuleData;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MekanismAPI {

    public static final String MEKANISM_MODID = "mekanism";
    public static final ResourceKey<Registry<ModuleData<?>>> MODULE_REGISTRY_NAME = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath(MEKANISM_MODID, "module"));
    public static final ResourceKey<Registry<Chemical>> CHEMICAL_REGISTRY_NAME = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath(MEKANISM_MODID, "chemical"));

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Map<String, String> SHIPPED = Map.of("mekanism.api.gear.IModuleHelper", "mekanism.common.content.gear.ModuleHelper",
            "mekanism.api.security.IBlockSecurityUtils", "mekanism.common.lib.security.BlockSecurityUtils",
            "mekanism.api.datamaps.IMekanismDataMapTypes", "mekanism.common.registries.MekanismDataMapTypes");

    private MekanismAPI() {
    }

    /** Makes an implementation available to {@link #getService}; may be called after the lookup. */
    public static <T> void registerService(Class<T> type, T implementation) {
        SERVICES.put(type, implementation);
    }

    /**
     * Looks the service up through {@link ServiceLoader}. When none is on the class path, the
     * returned object forwards each call to the implementation given to {@link #registerService}.
     */
    public static <T> T getService(Class<T> type) {
        T loaded = ServiceLoader.load(type, MekanismAPI.class.getClassLoader()).findFirst().orElse(null);
        if (loaded != null) {
            SERVICES.putIfAbsent(type, loaded);
            return loaded;
        }
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "hashCode" -> System.identityHashCode(self);
                    case "equals" -> self == args[0];
                    default -> "Service[" + type.getName() + "]";
                };
            }
            Object impl = SERVICES.get(type);
            if (impl == null && SHIPPED.containsKey(type.getName())) {
                // Mekanism's own service file names these; loading the class registers it.
                Class.forName(SHIPPED.get(type.getName()), true, MekanismAPI.class.getClassLoader());
                impl = SERVICES.get(type);
            }
            if (impl == null && method.isDefault()) {
                return java.lang.reflect.InvocationHandler.invokeDefault(self, method, args);
            }
            if (impl == null) {
                throw new IllegalStateException("No implementation registered for " + type.getName());
            }
            try {
                return method.invoke(impl, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause();
            }
        });
        return type.cast(proxy);
    }
}

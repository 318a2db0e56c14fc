// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Supplier;

public class FactoryRegistry {

    private static final Map<Class<?>, Supplier<? extends ComputerMethodFactory<?>>> FACTORIES = new HashMap<>();
    private static final Map<Class<?>, List<Class<?>>> PARENTS = new HashMap<>();
    private static boolean loaded;

    public static <T> void register(Class<T> subject, Supplier<? extends ComputerMethodFactory<T>> factory, Class<?>... parents) {
        FACTORIES.put(subject, factory);
        PARENTS.put(subject, List.of(parents));
    }

    // Runs every IComputerMethodRegistry the service files list, once.
    public static synchronized void load() {
        if (!loaded) {
            loaded = true;
            ServiceLoader.load(IComputerMethodRegistry.class).forEach(IComputerMethodRegistry::register);
        }
    }

    // What a computer does when a script calls a method of the block by name: the nearest class with a factory wins.
    @SuppressWarnings("unchecked")
    public static Object callMethod(Object subject, String name, Object... arguments) throws ComputerException {
        load();
        for (Class<?> type = subject.getClass(); type != null; type = type.getSuperclass()) {
            Supplier<? extends ComputerMethodFactory<?>> factory = FACTORIES.get(type);
            MethodData<Object> method = factory == null ? null : (MethodData<Object>) factory.get().getMethods().get(name);
            if (method != null) {
                return method.handler().apply(subject, new BaseComputerHelper(arguments));
            }
        }
        throw new ComputerException("No method named %s", name);
    }
}

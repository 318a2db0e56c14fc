// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class FactoryRegistry {

    private static final Map<Class<?>, Supplier<? extends ComputerMethodFactory<?>>> FACTORIES = new HashMap<>();
    private static final Map<Class<?>, List<Class<?>>> PARENTS = new HashMap<>();

    public static <T> void register(Class<T> subject, Supplier<? extends ComputerMethodFactory<T>> factory, Class<?>... parents) {
        FACTORIES.put(subject, factory);
        PARENTS.put(subject, List.of(parents));
    }
}

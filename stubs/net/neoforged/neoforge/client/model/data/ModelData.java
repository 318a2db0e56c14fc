// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.client.model.data;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    public static <T> ModelData of(ModelProperty<T> property, T value) {
        Map<ModelProperty<?>, Object> map = new IdentityHashMap<>();
        map.put(property, value);
        return new ModelData(Collections.unmodifiableMap(map));
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(ModelProperty<T> property) {
        return (T) this.properties.get(property);
    }

    public boolean has(ModelProperty<?> property) {
        return this.properties.containsKey(property);
    }

    public Set<ModelProperty<?>> getProperties() {
        return this.properties.keySet();
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.ArrayList;
import java.util.List;

public class RegistrySetBuilder {
    private final List<Entry<?>> entries = new ArrayList<>();

    public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(new Entry<>(key, bootstrap));
        return this;
    }

    // Runs every bootstrap into a fresh registry and hands back the resulting set.
    public RegistryAccess build() {
        // Minecraft's build takes a RegistryAccess and returns a HolderLookup.Provider instead.
        List<Registry<?>> registries = new ArrayList<>();
        for (Entry<?> entry : entries) {
            registries.add(entry.build());
        }
        return new RegistryAccess.ImmutableRegistryAccess(registries);
    }

    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstrapContext<T> context);
    }

    public interface BootstrapContext<T> {
        Holder.Reference<T> register(ResourceKey<T> key, T value);
    }

    private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        Registry<T> build() {
            Registry<T> registry = new Registry<>(key);
            bootstrap.run(registry::registerMapping);
            return registry;
        }
    }
}

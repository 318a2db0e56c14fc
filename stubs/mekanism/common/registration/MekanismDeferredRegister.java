// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public class MekanismDeferredRegister<T> {

    protected final String namespace;
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Map<ResourceLocation, MekanismDeferredHolder<T, ?>> entries = new LinkedHashMap<>();

    public MekanismDeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath(namespace, name);
    }

    public <I extends T> MekanismDeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return registerHolder(new MekanismDeferredHolder<>(id(name), factory));
    }

    protected <H extends MekanismDeferredHolder<T, ?>> H registerHolder(H holder) {
        if (entries.putIfAbsent(holder.getId(), holder) != null) {
            throw new IllegalArgumentException("Duplicate registration " + holder.getId());
        }
        return holder;
    }

    public Collection<MekanismDeferredHolder<T, ?>> getEntries() {
        return Collections.unmodifiableCollection(entries.values());
    }

    // Puts every entry into its registry when that registry's RegisterEvent is posted on the bus.
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            Registry<T> registry = event.getRegistry(registryKey);
            if (registry != null) {
                entries.forEach((id, holder) -> Registry.register(registry, id, holder.get()));
            }
        });
    }
}

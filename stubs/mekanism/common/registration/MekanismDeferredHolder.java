// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;

// Holds a registry entry by id; the entry is created from its factory the first time it is asked for.
public class MekanismDeferredHolder<R, T extends R> extends DeferredHolder<R, T> implements INamedEntry, Supplier<T> {

    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    public MekanismDeferredHolder(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    public String getName() {
        return id.getPath();
    }

    // The registry key is not kept here, so the registered name comes from the id.
    @Override
    public String getRegisteredName() {
        return id.toString();
    }

    @Override
    public T get() {
        if (value == null) {
            value = factory.get();
        }
        return value;
    }

    public T value() {
        return get();
    }
}

// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

// Names a registry entry; the value is bound when the owning DeferredRegister registers it.
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final @Nullable ResourceKey<R> key;
    private @Nullable T value;

    // For subclasses that name and create their value themselves.
    protected DeferredHolder() {
        this.key = null;
    }

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return create(ResourceKey.create(registryKey, id));
    }

    public ResourceLocation getId() {
        return this.key.location();
    }

    public @Nullable ResourceKey<R> getKey() {
        return this.key;
    }

    public boolean isBound() {
        return this.value != null;
    }

    /**
     * Sets the value directly, where NeoForge's holder binds itself by looking its key up in the
     * registry.
     */
    public void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        // Throws IllegalStateException where NeoForge throws NullPointerException for an unbound
        // holder.
        if (this.value == null) throw new IllegalStateException("Registry object not present: " + this.key);
        return this.value;
    }

    @Override
    public R value() {
        return this.get();
    }

    @Override
    public Kind kind() {
        return Kind.REFERENCE;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.ofNullable(this.key);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + this.key + "}";
    }
}

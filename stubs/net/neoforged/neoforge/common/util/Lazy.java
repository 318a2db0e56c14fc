// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.common.util;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

// Computes the value on the first get() and keeps it.
public final class Lazy<T> implements Supplier<T> {
    private @Nullable Supplier<T> supplier;
    private @Nullable T value;

    private Lazy(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<>(supplier);
    }

    @Override
    public T get() {
        Supplier<T> s = this.supplier;
        if (s != null) {
            this.value = s.get();
            this.supplier = null;
        }
        return this.value;
    }
}

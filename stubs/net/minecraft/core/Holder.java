// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public interface Holder<T> {
    T value();

    Kind kind();

    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    default String getRegisteredName() {
        return unwrapKey().map(key -> key.location().toString()).orElse("[unregistered]");
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    default boolean is(TagKey<T> tag) {
        return false;
    }

    // NeoForge data map lookup; only registered holders carry data.
    default <A> A getData(DataMapType<T, A> type) {
        return null;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    enum Kind {
        REFERENCE,
        DIRECT
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Kind kind() {
            return Kind.DIRECT;
        }
    }

    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Kind kind() {
            return Kind.REFERENCE;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        /**
         * A holder whose tags were never bound has an empty set here, so this answers false;
         * Minecraft throws IllegalStateException when tags are not bound.
         */
        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public Set<TagKey<T>> tags() {
            return tags;
        }

        @Override
        public <A> A getData(DataMapType<T, A> type) {
            return owner.getData(type, key);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Reference<?> r && r.key.equals(key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}

// Stand-in for NeoForge: only what this mod calls.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DataMapType<R, T> {
    private final ResourceLocation id;
    private final ResourceKey<Registry<R>> registryKey;
    private final Codec<T> codec;
    private final boolean synced;

    private DataMapType(ResourceLocation id, ResourceKey<Registry<R>> registryKey, Codec<T> codec, boolean synced) {
        this.id = id;
        this.registryKey = registryKey;
        this.codec = codec;
        this.synced = synced;
    }

    public static <T, R> Builder<T, R> builder(ResourceLocation id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
        return new Builder<>(id, registryKey, codec);
    }

    public ResourceLocation id() {
        return this.id;
    }

    public ResourceKey<Registry<R>> registryKey() {
        return this.registryKey;
    }

    public Codec<T> codec() {
        return this.codec;
    }

    public boolean synced() {
        return this.synced;
    }

    @Override
    public String toString() {
        return "DataMapType{" + this.id + "}";
    }

    public static final class Builder<T, R> {
        private final ResourceLocation id;
        private final ResourceKey<Registry<R>> registryKey;
        private final Codec<T> codec;
        private boolean synced;

        private Builder(ResourceLocation id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
            this.id = id;
            this.registryKey = registryKey;
            this.codec = codec;
        }

        /**
         * Takes only a flag, where NeoForge's synced also takes a network codec and a mandatory
         * flag; this stub keeps no network codec.
         */
        public Builder<T, R> synced(boolean synced) {
            this.synced = synced;
            return this;
        }

        public DataMapType<R, T> build() {
            return new DataMapType<>(this.id, this.registryKey, this.codec, this.synced);
        }
    }
}

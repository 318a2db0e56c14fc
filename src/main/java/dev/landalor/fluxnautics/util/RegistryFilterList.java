/*
 * Filters registry entries by a set of tag keys plus a set of direct resource keys, matching
 * holders against a HolderSet built from their union. Instances from empty(), create() or the
 * persistent codec carry that resolved set. Instances from the stream codec carry only the raw
 * tags and keys until resolveTags() rebuilds them against a registry. Equality and hashing use
 * only the tags and keys.
 */
package dev.landalor.fluxnautics.util;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public final class RegistryFilterList<T> {

    private final Set<TagKey<T>> tags;
    private final Set<ResourceKey<T>> keys;
    // Null when decoded from network without a registry; resolveTags() returns an instance with it populated
    @Nullable
    private HolderSet<T> combined;

    private RegistryFilterList(Set<TagKey<T>> tags, Set<ResourceKey<T>> keys, @Nullable HolderSet<T> combined) {
        this.tags = tags;
        this.keys = keys;
        this.combined = combined;
    }

    public static <T> RegistryFilterList<T> empty() {
        // Starts resolved with an empty holder set, so contains() returns false for every holder.
        return new RegistryFilterList<>(new ObjectOpenHashSet<>(), new ObjectOpenHashSet<>(), HolderSet.direct(List.of()));
    }

    /**
     * Builds the union from the registry's tag contents and holders as they are at call time.
     * Duplicates across tags and keys collapse in the set, and keys with no holder in the registry
     * are dropped without error. Because the result is a copied direct set, it keeps that
     * snapshot.
     */
    public static <T> RegistryFilterList<T> create(Registry<T> registry, Set<TagKey<T>> tags, Set<ResourceKey<T>> keys) {
        Set<Holder<T>> allHolders = new ObjectOpenHashSet<>();
        for (TagKey<T> tag : tags) {
            for (Holder<T> holder : registry.getOrCreateTag(tag)) {
                allHolders.add(holder);
            }
        }
        for (ResourceKey<T> key : keys) {
            registry.getHolder(key).ifPresent(allHolders::add);
        }
        return new RegistryFilterList<>(tags, keys, HolderSet.direct(List.copyOf(allHolders)));
    }

    /**
     * Checks the stored tags and keys, not the resolved set, so a list naming only unknown keys is
     * non-empty yet matches nothing.
     */
    public boolean isEmpty() {
        return tags.isEmpty() && keys.isEmpty();
    }

    /**
     * Checks whether the given holder matches this filter list.
     * Returns false if this instance was deserialized from network and has not been resolved via resolveTags().
     */
    public boolean contains(Holder<T> holder) {
        return combined != null && combined.contains(holder);
    }

    public boolean contains(Registry<T> registry, T value) {
        return contains(registry.wrapAsHolder(value));
    }

    public Set<TagKey<T>> getTags() {
        return tags;
    }

    public Set<ResourceKey<T>> getKeys() {
        return keys;
    }

    /**
     * Codec for a combined list of tags (prefixed with #) and direct resource keys.
     * Format: ["#minecraft:ores", "minecraft:diamond_ore"]
     */
    public static <T> Codec<RegistryFilterList<T>> codec(Registry<T> registry) {
        // A leading # selects a tag and is stripped before parsing; any other string becomes a
        // direct key. Encoding re-adds the # to tags so entries round-trip.
        Codec<Either<TagKey<T>, ResourceKey<T>>> entryCodec = Codec.STRING.xmap(
              s -> {
                  if (s.startsWith("#")) {
                      return Either.left(TagKey.create(registry.key(), ResourceLocation.parse(s.substring(1))));
                  }
                  return Either.right(ResourceKey.create(registry.key(), ResourceLocation.parse(s)));
              },
              e -> e.map(t -> "#" + t.location().toString(), k -> k.location().toString())
        );

        // Decoding goes through create(), so instances read by this codec are already resolved.
        // Encoding writes all tags before all keys, each group in set iteration order.
        return FNCodecUtil.ccCompatibleList(entryCodec).xmap(
              list -> {
                  Set<TagKey<T>> tags = new ObjectOpenHashSet<>();
                  Set<ResourceKey<T>> keys = new ObjectOpenHashSet<>();
                  for (Either<TagKey<T>, ResourceKey<T>> entry : list) {
                      entry.ifLeft(tags::add).ifRight(keys::add);
                  }
                  return create(registry, tags, keys);
              },
              rfl -> {
                  List<Either<TagKey<T>, ResourceKey<T>>> result = new ArrayList<>(rfl.tags.size() + rfl.keys.size());
                  for (TagKey<T> tag : rfl.tags)
                      result.add(Either.left(tag));
                  for (ResourceKey<T> key : rfl.keys)
                      result.add(Either.right(key));
                  return result;
              }
        );
    }

    /**
     * StreamCodec that serializes/deserializes raw tag/key data only. No HolderSet is resolved on deserialization,
     * so RegistryAccess is not required. Use resolveTags() to obtain an instance with the combined HolderSet.
     */
    public static <T> StreamCodec<ByteBuf, RegistryFilterList<T>> streamCodec(ResourceKey<? extends Registry<T>> registryKey) {
        return StreamCodec.of(
              (buf, rfl) -> {
                  // The wire layout is a varint tag count followed by that many id strings, then a
                  // varint key count followed by its id strings. The decoder below reads in
                  // exactly this order.
                  ByteBufCodecs.VAR_INT.encode(buf, rfl.tags.size());
                  for (TagKey<T> tag : rfl.tags) {
                      ByteBufCodecs.STRING_UTF8.encode(buf, tag.location().toString());
                  }
                  ByteBufCodecs.VAR_INT.encode(buf, rfl.keys.size());
                  for (ResourceKey<T> key : rfl.keys) {
                      ByteBufCodecs.STRING_UTF8.encode(buf, key.location().toString());
                  }
              },
              buf -> {
                  int tagCount = ByteBufCodecs.VAR_INT.decode(buf);
                  // The initial capacity is capped at the remaining readable bytes, so a large
                  // count read from the buffer cannot preallocate more slots than there is data.
                  // The loop still reads tagCount entries.
                  Set<TagKey<T>> tags = new ObjectOpenHashSet<>(Math.min(tagCount, buf.readableBytes()));
                  for (int i = 0; i < tagCount; i++) {
                      tags.add(TagKey.create(registryKey, ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf))));
                  }
                  int keyCount = ByteBufCodecs.VAR_INT.decode(buf);
                  Set<ResourceKey<T>> keys = new ObjectOpenHashSet<>(Math.min(keyCount, buf.readableBytes()));
                  for (int i = 0; i < keyCount; i++) {
                      keys.add(ResourceKey.create(registryKey, ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf))));
                  }
                  return new RegistryFilterList<>(tags, keys, null);
              }
        );
    }

    /**
     * Returns this when already resolved. Otherwise it builds a new resolved instance and leaves
     * this one unresolved, so callers must keep the returned value.
     */
    public RegistryFilterList<T> resolveTags(Registry<T> registry) {
        if (combined != null)
            return this;
        return create(registry, tags, keys);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RegistryFilterList<?> that))
            return false;
        // The resolved holder set is ignored, so an unresolved list equals a resolved one with the
        // same tags and keys; hashCode matches this.
        return tags.equals(that.tags) && keys.equals(that.keys);
    }

    @Override
    public int hashCode() {
        return 31 * tags.hashCode() + keys.hashCode();
    }
}

/*
 * Keeps a filter over one registry as a set of tag keys plus a set of single entry keys, and
 * answers membership through a flat holder set built from both. create expands the names into
 * holders, and the data codec decodes through create, so its lists are ready to use at once. The
 * stream codec carries only the names and leaves the holder set null until resolveTags is given a
 * registry; until then contains is false for every holder. Equality and hashing use only the name
 * sets.
 */
package dev.landalor.sable.fluxnautics.common.util;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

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

    /**
     * Null only for lists built by the stream decoder; resolveTags replaces such a list with one
     * whose set is filled.
     */
    @Nullable
    private HolderSet<T> combined;

    private RegistryFilterList(final Set<TagKey<T>> tags, final Set<ResourceKey<T>> keys, @Nullable final HolderSet<T> combined) {
        this.tags = tags;
        this.keys = keys;
        this.combined = combined;
    }

    public static <T> RegistryFilterList<T> empty() {
        return new RegistryFilterList<>(new ObjectOpenHashSet<>(), new ObjectOpenHashSet<>(), HolderSet.direct(List.of()));
    }

    /**
     * Tags go through getOrCreateTag, so an unknown tag adds no holders instead of failing, and
     * keys absent from the registry are skipped. Holders reached by both a tag and a key are kept
     * once by the set. The given name sets are stored as passed, not copied here.
     */
    public static <T> RegistryFilterList<T> create(final Registry<T> registry, final Set<TagKey<T>> tags, final Set<ResourceKey<T>> keys) {
        final Set<Holder<T>> allHolders = new ObjectOpenHashSet<>();
        for (final TagKey<T> tag : tags) {
            for (final Holder<T> holder : registry.getOrCreateTag(tag)) {
                allHolders.add(holder);
            }
        }
        for (final ResourceKey<T> key : keys) {
            registry.getHolder(key).ifPresent(allHolders::add);
        }

        return new RegistryFilterList<>(tags, keys, HolderSet.direct(List.copyOf(allHolders)));
    }

    /**
     * Checks the names, not the resolved holders, so a list whose names match nothing in the
     * registry still counts as non-empty.
     */
    public boolean isEmpty() {
        return this.tags.isEmpty() && this.keys.isEmpty();
    }

    public boolean contains(final Holder<T> holder) {
        return this.combined != null && this.combined.contains(holder);
    }

    public boolean contains(final Registry<T> registry, final T value) {
        return this.contains(registry.wrapAsHolder(value));
    }

    public Set<TagKey<T>> getTags() {
        return this.tags;
    }

    public Set<ResourceKey<T>> getKeys() {
        return this.keys;
    }

    /**
     * Each entry is one string, and a leading '#' marks a tag: "#minecraft:logs" decodes to the
     * tag minecraft:logs, while "minecraft:stone" decodes to a single key. Encoding writes all
     * tags before all keys, each group in hash set order.
     */
    public static <T> Codec<RegistryFilterList<T>> codec(final Registry<T> registry) {
        final Codec<Either<TagKey<T>, ResourceKey<T>>> entryCodec = Codec.STRING
                .xmap(
                        s -> s.startsWith("#") ? Either.<TagKey<T>, ResourceKey<T>>left(TagKey.create(registry.key(), ResourceLocation.parse(s.substring(1)))) : Either.<TagKey<T>, ResourceKey<T>>right(ResourceKey.create(registry.key(), ResourceLocation.parse(s))),
                        e -> e.map(t -> "#" + t.location().toString(), k -> k.location().toString())
                );
        return FNCodecUtil.ccCompatibleList(entryCodec).xmap(
                list -> {
                    final Set<TagKey<T>> tags = new ObjectOpenHashSet<>();
                    final Set<ResourceKey<T>> keys = new ObjectOpenHashSet<>();
                    for (final Either<TagKey<T>, ResourceKey<T>> entry : list) {
                        // ifLeft returns the same Either, so ifRight can chain and each entry
                        // lands in exactly one of the two sets.
                        entry.ifLeft(tags::add).ifRight(keys::add);
                    }
                    return create(registry, tags, keys);
                },
                rfl -> {
                    final List<Either<TagKey<T>, ResourceKey<T>>> result = new ArrayList<>(rfl.tags.size() + rfl.keys.size());
                    for (final TagKey<T> tag : rfl.tags) result.add(Either.left(tag));
                    for (final ResourceKey<T> key : rfl.keys) result.add(Either.right(key));
                    return result;
                }
        );
    }

    public static <T> StreamCodec<ByteBuf, RegistryFilterList<T>> streamCodec(final ResourceKey<? extends Registry<T>> registryKey) {
        return StreamCodec.of(
                (buf, rfl) -> {
                    // The wire layout is a varint tag count, the tag names, then a varint key
                    // count and the key names. No '#' is written, since the two groups are told
                    // apart by position.
                    ByteBufCodecs.VAR_INT.encode(buf, rfl.tags.size());
                    for (final TagKey<T> tag : rfl.tags) {
                        ByteBufCodecs.STRING_UTF8.encode(buf, tag.location().toString());
                    }
                    ByteBufCodecs.VAR_INT.encode(buf, rfl.keys.size());
                    for (final ResourceKey<T> key : rfl.keys) {
                        ByteBufCodecs.STRING_UTF8.encode(buf, key.location().toString());
                    }
                },
                buf -> {
                    final int tagCount = readCount(buf);
                    final Set<TagKey<T>> tags = new ObjectOpenHashSet<>(tagCount);
                    for (int i = 0; i < tagCount; i++) {
                        tags.add(TagKey.create(registryKey, ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf))));
                    }
                    final int keyCount = readCount(buf);
                    final Set<ResourceKey<T>> keys = new ObjectOpenHashSet<>(keyCount);
                    for (int i = 0; i < keyCount; i++) {
                        keys.add(ResourceKey.create(registryKey, ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf))));
                    }
                    // Holders are resolved later through resolveTags
                    return new RegistryFilterList<>(tags, keys, null);
                }
        );
    }

    private static int readCount(final ByteBuf buf) {
        final int count = ByteBufCodecs.VAR_INT.decode(buf);
        // every entry takes at least one byte for its length prefix
        if (count < 0 || count > buf.readableBytes()) {
            throw new DecoderException("Invalid entry count: " + count);
        }
        return count;
    }

    /**
     * Returns this when the list is already resolved, or else a new resolved list. Callers must
     * keep the returned value, because an unresolved list is never changed in place.
     */
    public RegistryFilterList<T> resolveTags(final Registry<T> registry) {
        if (this.combined != null) return this;
        return create(registry, this.tags, this.keys);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof RegistryFilterList<?>)) return false;
        final RegistryFilterList<?> that = (RegistryFilterList<?>) o;
        // combined is left out, so a resolved list and an unresolved list with the same names are
        // equal.
        return this.tags.equals(that.tags) && this.keys.equals(that.keys);
    }

    @Override
    public int hashCode() {
        return 31 * this.tags.hashCode() + this.keys.hashCode();
    }

}

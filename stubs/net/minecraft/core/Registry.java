// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

// A plain registry: id -> value, with holders, tags and NeoForge data maps.
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();
    private final Map<DataMapType<T, ?>, Map<ResourceKey<T>, ?>> dataMaps = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerMapping(key, value);
        return value;
    }

    /**
     * There is no frozen state here, so mappings are accepted at any time; Minecraft's mapped
     * registry throws once frozen.
     */
    public Holder.Reference<T> registerMapping(ResourceKey<T> id, T value) {
        if (byLocation.containsKey(id.location())) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, id, value);
        byLocation.put(id.location(), holder);
        byValue.put(value, holder);
        byId.add(value);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    public T get(ResourceKey<T> id) {
        return get(id.location());
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public int getId(T value) {
        return byId.indexOf(value);
    }

    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        // Hands out the live key view, so a removal through it drops the entry from byLocation
        // alone; Minecraft returns an unmodifiable set.
        return byLocation.keySet();
    }

    public int size() {
        return byId.size();
    }

    public Stream<T> stream() {
        return byId.stream();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.iterator();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
        return Optional.ofNullable(byLocation.get(id.location()));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return byLocation.values().stream();
    }

    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) {
        byLocation.values().forEach(h -> h.tags().clear());
        tags.forEach((tag, holders) -> holders.forEach(h -> {
            if (h instanceof Holder.Reference<T> ref) {
                ref.tags().add(tag);
            }
        }));
    }

    public HolderSet<T> getOrCreateTag(TagKey<T> tag) {
        // A snapshot of the holders bound now: a later bindTags call does not change it, unlike
        // Minecraft's named tag set, which is rebound in place.
        return HolderSet.direct(byLocation.values().stream().filter(h -> h.is(tag)).toList());
    }

    // The live map of a NeoForge data map: entries put here are what holders report.
    @SuppressWarnings("unchecked")
    public <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type) {
        return (Map<ResourceKey<T>, A>) dataMaps.computeIfAbsent(type, t -> new HashMap<>());
    }

    public <A> A getData(DataMapType<T, A> type, ResourceKey<T> id) {
        return getDataMap(type).get(id);
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}

/*
 * Generates the data pack's tag files once the registry lookup future resolves. Subclasses fill
 * the builders in registerTags through getBuilder and addToHarvestTag. run then checks that every
 * block has a harvest tag, turns each builder into a "values" array and waits on all the file
 * writes. The builders map and the harvestable set are filled by registerTags and read straight
 * after it in the same stage, so they stay empty until run is called.
 */
package dev.landalor.fluxnautics.datagen.tag;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Collects tag entries through getBuilder and writes each tag to
 * data/<tag namespace>/tags/<registry>/<tag path>.json. Every block of getAllBlocks() must have
 * been given a harvest tool tag through addToHarvestTag.
 */
public abstract class BaseTagProvider implements DataProvider {

    /**
     * Entity types listed here are handled by the PVI compat tag.
     */
    protected static final TagKey<EntityType<?>> PVI_COMPAT = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("pvi", "compat"));

    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final String modid;
    /**
     * One builder per TagKey. Insertion order keeps the files queued in the order their tags were
     * first requested.
     */
    private final Map<TagKey<?>, Builder<?>> builders = new LinkedHashMap<>();
    /**
     * Ids are recorded only by addToHarvestTag. A block put into a harvest tag by calling
     * getBuilder directly still fails the check in run.
     */
    private final Set<ResourceLocation> harvestable = new HashSet<>();

    protected BaseTagProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, String modid, @Nullable ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.registries = registries;
        this.modid = modid;
    }

    protected abstract Collection<? extends DeferredHolder<Block, ?>> getAllBlocks();

    protected abstract void registerTags(HolderLookup.Provider registries);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Everything waits for the lookup. An IllegalStateException thrown in here completes the
        // returned future exceptionally instead of escaping run.
        return registries.thenCompose(lookup -> {
            registerTags(lookup);
            // This check must follow registerTags. A single block without a harvest tag aborts
            // before any file is written.
            for (DeferredHolder<Block, ?> block : getAllBlocks()) {
                if (!harvestable.contains(block.getId())) {
                    throw new IllegalStateException("Block " + block.getId() + " has no harvest tool tag");
                }
            }
            List<CompletableFuture<?>> writes = new ArrayList<>();
            builders.forEach((tag, builder) -> {
                JsonArray values = new JsonArray();
                builder.values.forEach(id -> values.add(id.toString()));
                JsonObject json = new JsonObject();
                json.add("values", values);
                // For example, minecraft:block gives the folder "block", while a registry foo:bar
                // gives "foo/bar".
                ResourceLocation registry = tag.registry().location();
                // Vanilla registries use their bare path as folder, others are prefixed with their namespace.
                String folder = registry.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
                writes.add(DataProvider.saveStable(cache, json, output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/" + folder).json(tag.location())));
            });
            // Completes once every write has finished. With no builders it completes at once.
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Tags: " + modid;
    }

    @SuppressWarnings("unchecked")
    protected <T> Builder<T> getBuilder(TagKey<T> tag) {
        // The unchecked cast holds because this is the only place builders are created, and each
        // is stored under the TagKey<T> it was made for.
        return (Builder<T>) builders.computeIfAbsent(tag, t -> new Builder<>());
    }

    protected void addToHarvestTag(TagKey<Block> tag, DeferredHolder<Block, ?> block) {
        getBuilder(tag).add(block);
        // Both steps tolerate repeats, since the builder and harvestable are sets.
        harvestable.add(block.getId());
    }

    /**
     * The entries of one tag, in the order added; an entry added twice is kept once.
     */
    public static class Builder<T> {

        private final Set<ResourceLocation> values = new LinkedHashSet<>();

        public Builder<T> add(ResourceKey<T> key) {
            values.add(key.location());
            return this;
        }

        public Builder<T> add(DeferredHolder<T, ?> holder) {
            values.add(holder.getId());
            return this;
        }
    }
}

/*
 * Writes the subclass's recipes as JSON once the registry lookup resolves. addRecipes receives a
 * RecipeOutput lambda that records each id and queues that recipe's file write. A repeated id
 * throws inside thenCompose, so the future run returns completes exceptionally. That future
 * otherwise completes when every write has.
 */
package dev.landalor.fluxnautics.datagen.recipe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Writes every recipe the subclass adds to data/<namespace>/recipe/<path>.json. Recipe ids must be
 * unique.
 */
public abstract class BaseRecipeProvider implements DataProvider {

    private final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    protected BaseRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, ExistingFileHelper existingFileHelper) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.registries = registries;
    }

    protected abstract void addRecipes(RecipeOutput consumer, HolderLookup.Provider registries);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            // The set is created fresh on each run, so duplicates are only checked within that
            // run.
            Set<ResourceLocation> ids = new HashSet<>();
            List<CompletableFuture<?>> writes = new ArrayList<>();
            addRecipes((id, recipe) -> {
                // Set.add returns false for an id already seen, for example a second recipe saved
                // under the same result id.
                if (!ids.add(id)) {
                    throw new IllegalStateException("Duplicate recipe " + id);
                }
                writes.add(DataProvider.saveStable(cache, recipe, pathProvider.json(id)));
            }, lookup);
            // An empty recipe set yields an already completed future.
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Recipes";
    }
}

/*
 * Turns block loot sub-providers into loot table JSON files once the registry lookup is available.
 * Each sub-provider is built from that lookup, and its generate pass hands over finished tables.
 * This class stamps the loot type and random sequence onto each table and queues its write. The
 * returned future completes when every queued write has completed.
 */
package dev.landalor.fluxnautics.datagen.loot;

import dev.landalor.fluxnautics.datagen.loot.table.BaseBlockLootTables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;

/**
 * Writes the tables of every sub-provider to data/<namespace>/loot_table/<path>.json. Each table
 * is typed by its entry's loot context parameter set and uses its own id as random sequence.
 */
public abstract class BaseLootProvider implements DataProvider {

    private final PackOutput.PathProvider pathProvider;
    private final List<LootTableProvider.SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    protected BaseLootProvider(PackOutput output, List<LootTableProvider.SubProviderEntry> subProviders, CompletableFuture<HolderLookup.Provider> registries) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table");
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Sub-providers are only built after the lookup resolves, because their constructors take
        // the lookup.
        return registries.thenCompose(lookup -> {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            for (LootTableProvider.SubProviderEntry entry : subProviders) {
                // Only block tables exist in this mod.
                BaseBlockLootTables tables = (BaseBlockLootTables) entry.provider().apply(lookup);
                tables.generate((id, table) -> {
                    // The type is the parameter set's name under the minecraft namespace: a set
                    // named block gives "minecraft:block".
                    table.addProperty("type", "minecraft:" + entry.paramSet().name());
                    // The random sequence is the table id, for example
                    // "<namespace>:blocks/<path>", so every table rolls its own sequence.
                    table.addProperty("random_sequence", id.toString());
                    writes.add(DataProvider.saveStable(cache, table, pathProvider.json(id)));
                });
            }
            // Joins every pending file write into one future; with no tables it completes at once.
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }
}

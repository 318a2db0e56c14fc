/*
 * Registers the mod's loot-table sub-providers for data generation; the single entry builds
 * BlockLootTables from the lookup provider and generates it under the block loot context, which
 * supplies block-break parameters.
 */
package dev.landalor.fluxnautics.datagen.loot;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class LootProvider extends BaseLootProvider {

    public LootProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> provider) {
        super(output, List.of(
              new LootTableProvider.SubProviderEntry(BlockLootTables::new, LootContextParamSets.BLOCK)
        ), provider);
    }
}

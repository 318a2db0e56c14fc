/*
 * Builds the block loot tables at data-generation time by having every primary block registered in
 * FNBlocks drop itself, keeping its contents, when broken.
 */
package dev.landalor.fluxnautics.datagen.loot;

import dev.landalor.fluxnautics.datagen.loot.table.BaseBlockLootTables;
import dev.landalor.fluxnautics.registry.FNBlocks;

import net.minecraft.core.HolderLookup;

public class BlockLootTables extends BaseBlockLootTables {

    public BlockLootTables(HolderLookup.Provider provider) {
        super(provider);
    }

    @Override
    protected void generate() {
        //Block Drops
        dropSelfWithContents(FNBlocks.BLOCKS.getPrimaryEntries());
    }
}

package dev.landalor.fluxnautics.datagen.loot.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import mekanism.common.registration.impl.BlockRegistryObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;

/**
 * Block loot tables, one per block under blocks/<block path>, added by the subclass in generate().
 */
public abstract class BaseBlockLootTables {

    protected final HolderLookup.Provider registries;
    private final Map<ResourceLocation, JsonObject> tables = new LinkedHashMap<>();

    protected BaseBlockLootTables(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    protected abstract void generate();

    /**
     * Runs generate() and hands every table to output, keyed by its loot table id.
     */
    public void generate(BiConsumer<ResourceLocation, JsonObject> output) {
        generate();
        tables.forEach(output);
    }

    /**
     * Each block drops its own item if it survives the explosion that broke it, and the item takes
     * along the block entity's components (energy, tanks, inventory, settings).
     */
    protected void dropSelfWithContents(Collection<? extends BlockRegistryObject<?, ?>> blocks) {
        for (BlockRegistryObject<?, ?> block : blocks) {
            JsonObject copyContents = new JsonObject();
            copyContents.addProperty("function", "minecraft:copy_components");
            copyContents.addProperty("source", "block_entity");
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "minecraft:item");
            entry.addProperty("name", block.getItemHolder().getId().toString());
            entry.add("functions", array(copyContents));

            JsonObject survivesExplosion = new JsonObject();
            survivesExplosion.addProperty("condition", "minecraft:survives_explosion");
            JsonObject pool = new JsonObject();
            pool.addProperty("rolls", 1.0);
            pool.addProperty("bonus_rolls", 0.0);
            pool.add("entries", array(entry));
            pool.add("conditions", array(survivesExplosion));

            JsonObject table = new JsonObject();
            table.add("pools", array(pool));
            add(block.getId().withPrefix("blocks/"), table);
        }
    }

    private void add(ResourceLocation id, JsonObject table) {
        if (tables.putIfAbsent(id, table) != null) {
            throw new IllegalStateException("Duplicate loot table " + id);
        }
    }

    private static JsonArray array(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}

/*
 * Fluent builder for shaped crafting recipes that produces the recipe JSON itself. The result id
 * is fixed at creation. The key(...) overloads, pattern() and category() then fill builder state
 * in any order. build() assembles the type, the book category, the key, the pattern rows and the
 * result, and passes the JSON to the RecipeOutput under the chosen id. pattern() has to be called
 * before build().
 */
package dev.landalor.fluxnautics.datagen.recipe.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.landalor.fluxnautics.datagen.recipe.pattern.RecipePattern;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Builds a shaped crafting recipe: a pattern, one ingredient (item or item tag) per pattern
 * character and a result stack. The category defaults to MISC.
 */
public class ExtendedShapedRecipeBuilder {

    private final ResourceLocation result;
    private final int count;
    /**
     * Insertion order is kept, so the key entries appear in the JSON in the order they were added.
     * Adding the same symbol again replaces its earlier ingredient.
     */
    private final Map<Character, JsonObject> key = new LinkedHashMap<>();
    /**
     * Stays null until pattern() is called, and build() reads its rows.
     */
    private RecipePattern pattern;
    private RecipeCategory category = RecipeCategory.MISC;

    private ExtendedShapedRecipeBuilder(ItemLike result, int count) {
        // The result is resolved to an id straight away, so the builder never holds the item
        // itself.
        this.result = itemId(result);
        this.count = count;
    }

    public static ExtendedShapedRecipeBuilder shapedRecipe(ItemLike result) {
        return shapedRecipe(result, 1);
    }

    public static ExtendedShapedRecipeBuilder shapedRecipe(ItemLike result, int count) {
        return new ExtendedShapedRecipeBuilder(result, count);
    }

    public ExtendedShapedRecipeBuilder pattern(RecipePattern pattern) {
        this.pattern = pattern;
        return this;
    }

    public ExtendedShapedRecipeBuilder key(char symbol, ItemLike item) {
        JsonObject ingredient = new JsonObject();
        // An item ingredient is written as {"item": "<id>"}.
        ingredient.addProperty("item", itemId(item).toString());
        key.put(symbol, ingredient);
        return this;
    }

    public ExtendedShapedRecipeBuilder key(char symbol, TagKey<Item> tag) {
        JsonObject ingredient = new JsonObject();
        // A tag ingredient is written as {"tag": "<tag id>"}, so it matches any item in the tag.
        ingredient.addProperty("tag", tag.location().toString());
        key.put(symbol, ingredient);
        return this;
    }

    public ExtendedShapedRecipeBuilder category(RecipeCategory category) {
        this.category = category;
        return this;
    }

    /**
     * Saves the recipe under the id of its result item.
     */
    public void build(RecipeOutput output) {
        // A recipe made this way shares the result item's id, so two recipes for the same item
        // need the explicit-id overload.
        build(output, result);
    }

    public void build(RecipeOutput output, ResourceLocation id) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.addProperty("category", bookCategory(category));
        JsonObject keys = new JsonObject();
        // Each character becomes a one-letter JSON key, for example '#' becomes "#".
        key.forEach((symbol, ingredient) -> keys.add(String.valueOf(symbol), ingredient));
        json.add("key", keys);
        JsonArray rows = new JsonArray();
        // Each TripleLine row becomes one three-character string, top row first.
        pattern.rows().forEach(rows::add);
        json.add("pattern", rows);
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("id", result.toString());
        // The count is written as given, with no check on its range.
        resultJson.addProperty("count", count);
        json.add("result", resultJson);
        output.accept(id, json);
    }

    /**
     * The recipe book only knows building, redstone, equipment and misc tabs.
     */
    private static String bookCategory(RecipeCategory category) {
        // BUILDING_BLOCKS maps to "building", REDSTONE to "redstone", and TOOLS or COMBAT to
        // "equipment". Every other category, for example FOOD, falls through to "misc".
        return switch (category) {
            case BUILDING_BLOCKS -> "building";
            case REDSTONE -> "redstone";
            case TOOLS, COMBAT -> "equipment";
            default -> "misc";
        };
    }

    /**
     * Registry holders know their id without creating the item; plain items are looked up in the
     * item registry.
     */
    private static ResourceLocation itemId(ItemLike item) {
        // A DeferredHolder's id is read without resolving the holder.
        if (item instanceof DeferredHolder<?, ?> holder) {
            return holder.getId();
        }
        // Other items are looked up by their registered key.
        return BuiltInRegistries.ITEM.getKey(item.asItem());
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.datagen.recipe.builder;

import com.google.gson.JsonObject;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

public class NucleosynthesizingRecipeBuilder {

    private final ItemStackIngredient itemInput;
    private final ChemicalStackIngredient chemicalInput;
    private final ItemStack output;
    private final int duration;
    private final boolean perTickUsage;

    protected NucleosynthesizingRecipeBuilder(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput, ItemStack output, int duration, boolean perTickUsage) {
        this.itemInput = itemInput;
        this.chemicalInput = chemicalInput;
        this.output = output;
        this.duration = duration;
        this.perTickUsage = perTickUsage;
    }

    public static NucleosynthesizingRecipeBuilder nucleosynthesizing(ItemStackIngredient itemInput, ChemicalStackIngredient chemicalInput, ItemStack output, int duration,
          boolean perTickUsage) {
        if (output.isEmpty()) {
            throw new IllegalArgumentException("This nucleosynthesizing recipe requires a non empty item output.");
        }
        if (duration <= 0) {
            throw new IllegalArgumentException("Duration must be positive.");
        }
        return new NucleosynthesizingRecipeBuilder(itemInput, chemicalInput, output, duration, perTickUsage);
    }

    public ItemStackIngredient getItemInput() {
        return itemInput;
    }

    public ChemicalStackIngredient getChemicalInput() {
        return chemicalInput;
    }

    public ItemStack getOutput() {
        return output;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isPerTickUsage() {
        return perTickUsage;
    }

    /** Hands the recipe to the output as JSON under the given id. */
    public void build(RecipeOutput output, ResourceLocation id) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "mekanism:nucleosynthesizing");
        ResourceLocation item = itemInput.item() instanceof DeferredHolder<?, ?> holder ? holder.getId() : BuiltInRegistries.ITEM.getKey(itemInput.item().asItem());
        json.add("item_input", entry("item", item.toString(), "count", itemInput.amount()));
        json.add("chemical_input", entry("chemical", chemicalInput.chemical().getRegisteredName(), "amount", chemicalInput.amount()));
        json.add("output", entry("id", BuiltInRegistries.ITEM.getKey(this.output.getItem()).toString(), "count", this.output.getCount()));
        json.addProperty("duration", duration);
        json.addProperty("per_tick_usage", perTickUsage);
        output.accept(id, json);
    }

    private static JsonObject entry(String idKey, String id, String amountKey, long amount) {
        JsonObject json = new JsonObject();
        json.addProperty(idKey, id);
        json.addProperty(amountKey, amount);
        return json;
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.recipes.cache;

public abstract class CachedRecipe {

    public interface OperationTracker {

        enum RecipeError {
            NOT_ENOUGH_ENERGY,
            NOT_ENOUGH_INPUT,
            NOT_ENOUGH_SECONDARY_INPUT,
            NOT_ENOUGH_OUTPUT_SPACE,
            INPUT_DOESNT_PRODUCE_OUTPUT
        }
    }
}

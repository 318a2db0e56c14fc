// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.recipes.ingredients.creator;

import mekanism.api.chemical.Chemical;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ItemLike;

public final class IngredientCreatorAccess {

    private static final ItemCreator ITEM = new ItemCreator();
    private static final ChemicalCreator CHEMICAL = new ChemicalCreator();

    private IngredientCreatorAccess() {
    }

    public static ItemCreator item() {
        return ITEM;
    }

    public static ChemicalCreator chemicalStack() {
        return CHEMICAL;
    }

    public static final class ItemCreator {

        public ItemStackIngredient from(ItemLike item) {
            return from(item, 1);
        }

        public ItemStackIngredient from(ItemLike item, int amount) {
            return new ItemStackIngredient(item, amount);
        }
    }

    public static final class ChemicalCreator {

        public ChemicalStackIngredient fromHolder(Holder<Chemical> chemical, long amount) {
            return new ChemicalStackIngredient(chemical, amount);
        }
    }
}

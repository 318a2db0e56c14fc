// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.recipes.ingredients;

import mekanism.api.chemical.Chemical;
import net.minecraft.core.Holder;

public record ChemicalStackIngredient(Holder<Chemical> chemical, long amount) {
}

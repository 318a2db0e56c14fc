// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.recipes.ingredients;

import net.minecraft.world.level.ItemLike;

public record ItemStackIngredient(ItemLike item, int amount) {
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.data.recipes;

public interface RecipeOutput {
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.data.recipes;

public enum RecipeCategory {
    BUILDING_BLOCKS,
    DECORATIONS,
    REDSTONE,
    TRANSPORTATION,
    TOOLS,
    COMBAT,
    FOOD,
    BREWING,
    MISC
}

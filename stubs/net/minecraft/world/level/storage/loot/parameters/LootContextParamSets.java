// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block");

    private LootContextParamSets() {
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.data.loot;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import java.util.function.Function;

public class LootTableProvider {
    public record SubProviderEntry(Function<HolderLookup.Provider, ?> provider, LootContextParamSet paramSet) {
    }
}

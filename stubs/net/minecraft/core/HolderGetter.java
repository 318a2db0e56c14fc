// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

// Lookup of one registry's entries; here it only names the registry it reads.
public interface HolderGetter<T> {
    ResourceKey<? extends Registry<? extends T>> registryKey();
}

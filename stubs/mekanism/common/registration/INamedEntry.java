// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.registration;

import net.minecraft.resources.ResourceLocation;

public interface INamedEntry {

    ResourceLocation getId();
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.gear.config;

import net.minecraft.resources.ResourceLocation;

public abstract class ModuleConfig<TYPE> {

    private final ResourceLocation name;

    protected ModuleConfig(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    public abstract TYPE get();

    /** A copy of this config holding the given value. */
    public abstract ModuleConfig<TYPE> with(TYPE value);
}

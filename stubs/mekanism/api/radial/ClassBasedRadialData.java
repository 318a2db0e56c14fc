// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.radial;

import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;

public abstract class ClassBasedRadialData<MODE extends IRadialMode> extends RadialData<MODE> {

    protected final Class<MODE> clazz;

    protected ClassBasedRadialData(ResourceLocation identifier, Class<MODE> clazz) {
        super(identifier);
        this.clazz = clazz;
    }

    public abstract int getNetworkRepresentation(MODE mode);

    @Override
    public int tryGetNetworkRepresentation(IRadialMode mode) {
        return clazz.isInstance(mode) ? getNetworkRepresentation(clazz.cast(mode)) : -1;
    }
}

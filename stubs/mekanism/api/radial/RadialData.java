// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.radial;

import java.util.List;
import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public abstract class RadialData<MODE extends IRadialMode> {

    private final ResourceLocation identifier;

    protected RadialData(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    public abstract List<MODE> getModes();

    @Nullable
    public MODE getDefaultMode(List<MODE> modes) {
        return modes.isEmpty() ? null : modes.get(0);
    }

    public int index(List<MODE> modes, MODE mode) {
        return modes.indexOf(mode);
    }

    /** The network id of the mode, or -1 if it does not belong to this data. */
    public abstract int tryGetNetworkRepresentation(IRadialMode mode);

    @Nullable
    public abstract MODE fromNetworkRepresentation(int networkRepresentation);

    @Override
    public String toString() {
        return "RadialData[" + identifier + "]";
    }
}

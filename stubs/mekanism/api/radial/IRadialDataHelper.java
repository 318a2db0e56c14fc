// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.radial;

import java.util.Arrays;
import java.util.List;
import mekanism.api.MekanismAPI;
import mekanism.api.radial.mode.IRadialMode;
import net.minecraft.resources.ResourceLocation;

public interface IRadialDataHelper {

    IRadialDataHelper INSTANCE = MekanismAPI.getService(IRadialDataHelper.class);

    /** Radial data over the first accessibleValues constants of the default mode's enum. */
    default <MODE extends Enum<MODE> & IRadialMode> RadialData<MODE> dataForTruncated(ResourceLocation identifier, int accessibleValues, MODE defaultMode) {
        Class<MODE> type = defaultMode.getDeclaringClass();
        MODE[] constants = type.getEnumConstants();
        List<MODE> modes = List.copyOf(Arrays.asList(constants).subList(0, Math.max(0, Math.min(accessibleValues, constants.length))));
        return new ClassBasedRadialData<>(identifier, type) {
            @Override
            public List<MODE> getModes() {
                return modes;
            }

            @Override
            public MODE getDefaultMode(List<MODE> modes) {
                return modes.contains(defaultMode) ? defaultMode : super.getDefaultMode(modes);
            }

            @Override
            public int getNetworkRepresentation(MODE mode) {
                return mode.ordinal();
            }

            @Override
            public MODE fromNetworkRepresentation(int networkRepresentation) {
                return networkRepresentation >= 0 && networkRepresentation < modes.size() ? modes.get(networkRepresentation) : null;
            }
        };
    }
}

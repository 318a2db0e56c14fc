// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.holder.energy;

import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IEnergyContainerHolder {

    List<IEnergyContainer> getEnergyContainers(@Nullable Direction side);
}

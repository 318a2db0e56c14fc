// Stand-in for Mekanism: only what this mod calls.
package mekanism.api.energy;

import java.util.List;
import mekanism.api.Action;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public interface IMekanismStrictEnergyHandler {

    List<IEnergyContainer> getEnergyContainers(@Nullable Direction side);

    default boolean canHandleEnergy() {
        return true;
    }

    default void onContentsChanged() {
    }

    @Nullable
    default IEnergyContainer getEnergyContainer(int container, @Nullable Direction side) {
        List<IEnergyContainer> containers = getEnergyContainers(side);
        return container >= 0 && container < containers.size() ? containers.get(container) : null;
    }

    default int getEnergyContainerCount(@Nullable Direction side) {
        return getEnergyContainers(side).size();
    }

    default long getEnergy(int container, @Nullable Direction side) {
        IEnergyContainer c = getEnergyContainer(container, side);
        return c == null ? 0L : c.getEnergy();
    }

    default long insertEnergy(long amount, @Nullable Direction side, Action action) {
        long remaining = amount;
        for (IEnergyContainer c : getEnergyContainers(side)) {
            remaining = c.insert(remaining, action, side == null ? mekanism.api.AutomationType.INTERNAL : mekanism.api.AutomationType.EXTERNAL);
            if (remaining <= 0L) {
                break;
            }
        }
        return remaining;
    }

    default long extractEnergy(long amount, @Nullable Direction side, Action action) {
        long extracted = 0L;
        for (IEnergyContainer c : getEnergyContainers(side)) {
            extracted += c.extract(amount - extracted, action, side == null ? mekanism.api.AutomationType.INTERNAL : mekanism.api.AutomationType.EXTERNAL);
            if (extracted >= amount) {
                break;
            }
        }
        return extracted;
    }
}

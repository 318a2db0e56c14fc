// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.proxy;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

// A tile's energy containers as seen from one side.
public class ProxyStrictEnergyHandler implements IStrictEnergyHandler {
    private final TileEntityMekanism tile;
    @Nullable
    private final Direction side;

    public ProxyStrictEnergyHandler(TileEntityMekanism tile, @Nullable Direction side) {
        this.tile = tile;
        this.side = side;
    }

    @Override
    public long insertEnergy(long amount, Action action) {
        for (IEnergyContainer container : tile.getEnergyContainers(side)) {
            amount = container.insert(amount, action, AutomationType.EXTERNAL);
            if (amount <= 0L) {
                break;
            }
        }
        return amount;
    }

    @Override
    public long extractEnergy(long amount, Action action) {
        long extracted = 0L;
        for (IEnergyContainer container : tile.getEnergyContainers(side)) {
            extracted += container.extract(amount - extracted, action, AutomationType.EXTERNAL);
            if (extracted >= amount) {
                break;
            }
        }
        return extracted;
    }
}

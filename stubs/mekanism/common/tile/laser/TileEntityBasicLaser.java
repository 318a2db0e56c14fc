// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.tile.laser;

import mekanism.api.IContentsListener;
import mekanism.common.capabilities.energy.LaserEnergyContainer;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;

/**
 * Unlike Mekanism, whose laser fires a beam each server tick, this stub never fires and only holds
 * the energy container.
 */
public abstract class TileEntityBasicLaser extends TileEntityMekanism {

    protected LaserEnergyContainer energyContainer;

    public TileEntityBasicLaser(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(facingSupplier);
        builder.addContainer(energyContainer = LaserEnergyContainer.create(listener));
        return builder.build();
    }

    // Energy to fire this tick.
    protected long toFire() {
        return energyContainer.getEnergy();
    }

    public LaserEnergyContainer getEnergyContainer() {
        return energyContainer;
    }
}

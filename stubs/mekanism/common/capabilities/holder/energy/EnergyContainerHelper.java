// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.holder.energy;

import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class EnergyContainerHelper {

    private final BasicHolder<IEnergyContainer> holder;
    private boolean built;

    private EnergyContainerHelper(Supplier<Direction> facingSupplier, @Nullable Supplier<ISideConfiguration> configSupplier) {
        this.holder = new BasicHolder<>(facingSupplier, configSupplier, TransmissionType.ENERGY);
    }

    public static EnergyContainerHelper forSide(Supplier<Direction> facingSupplier) {
        return new EnergyContainerHelper(facingSupplier, null);
    }

    public static <TILE extends TileEntityMekanism & ISideConfiguration> EnergyContainerHelper forSideWithConfig(TILE tile) {
        return new EnergyContainerHelper(tile.facingSupplier, () -> tile);
    }

    public void addContainer(IEnergyContainer container) {
        checkBuilt();
        holder.add(container);
    }

    public void addContainer(IEnergyContainer container, RelativeSide... sides) {
        checkBuilt();
        holder.add(container, sides);
    }

    public IEnergyContainerHolder build() {
        built = true;
        return holder::get;
    }

    private void checkBuilt() {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
    }
}

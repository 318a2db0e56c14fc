// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.holder.chemical;

import java.util.function.Supplier;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.capabilities.holder.BasicHolder;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.ISideConfiguration;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class ChemicalTankHelper {

    private final BasicHolder<IChemicalTank> holder;
    private boolean built;

    private ChemicalTankHelper(Supplier<Direction> facingSupplier, @Nullable Supplier<ISideConfiguration> configSupplier) {
        this.holder = new BasicHolder<>(facingSupplier, configSupplier, TransmissionType.CHEMICAL);
    }

    public static ChemicalTankHelper forSide(Supplier<Direction> facingSupplier) {
        return new ChemicalTankHelper(facingSupplier, null);
    }

    public static <TILE extends TileEntityMekanism & ISideConfiguration> ChemicalTankHelper forSideWithConfig(TILE tile) {
        return new ChemicalTankHelper(tile.facingSupplier, () -> tile);
    }

    public IChemicalTank addTank(IChemicalTank tank) {
        checkBuilt();
        holder.add(tank);
        return tank;
    }

    public IChemicalTank addTank(IChemicalTank tank, RelativeSide... sides) {
        checkBuilt();
        holder.add(tank, sides);
        return tank;
    }

    public IChemicalTankHolder build() {
        built = true;
        return holder::get;
    }

    private void checkBuilt() {
        if (built) {
            throw new IllegalStateException("Builder has already built.");
        }
    }
}

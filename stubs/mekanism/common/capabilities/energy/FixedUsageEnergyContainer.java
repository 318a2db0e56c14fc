// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.functions.LongObjectToLongFunction;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.tile.base.TileEntityMekanism;
import org.jetbrains.annotations.Nullable;

// Usage per tick is computed from the base usage and the tile each time it is updated.
public class FixedUsageEnergyContainer<TILE extends TileEntityMekanism> extends MachineEnergyContainer<TILE> {

    private final LongObjectToLongFunction<TILE> energyUsageCalculator;

    protected FixedUsageEnergyContainer(long maxEnergy, long energyPerTick, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, TILE tile,
          LongObjectToLongFunction<TILE> energyUsageCalculator, @Nullable IContentsListener listener) {
        super(maxEnergy, energyPerTick, canExtract, canInsert, tile, listener);
        this.energyUsageCalculator = energyUsageCalculator;
    }

    public static <TILE extends TileEntityMekanism> FixedUsageEnergyContainer<TILE> input(TILE tile, LongObjectToLongFunction<TILE> energyUsageCalculator,
          @Nullable IContentsListener listener) {
        AttributeEnergy electricBlock = validateBlock(tile);
        return new FixedUsageEnergyContainer<>(electricBlock.getStorage(), electricBlock.getUsage(), notExternal, alwaysTrue, tile, energyUsageCalculator, listener);
    }

    @Override
    public void updateEnergyPerTick() {
        setEnergyPerTick(energyUsageCalculator.apply(getBaseEnergyPerTick(), tile));
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.tile.base.TileEntityMekanism;
import org.jetbrains.annotations.Nullable;

public class MachineEnergyContainer<TILE extends TileEntityMekanism> extends BasicEnergyContainer {

    protected final TILE tile;
    private final long baseMaxEnergy;
    private final long baseEnergyPerTick;
    private long currentEnergyPerTick;

    protected MachineEnergyContainer(long maxEnergy, long energyPerTick, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, TILE tile,
          @Nullable IContentsListener listener) {
        super(maxEnergy, canExtract, canInsert, listener);
        this.tile = tile;
        this.baseMaxEnergy = maxEnergy;
        this.baseEnergyPerTick = energyPerTick;
        this.currentEnergyPerTick = energyPerTick;
    }

    public static <TILE extends TileEntityMekanism> MachineEnergyContainer<TILE> input(TILE tile, @Nullable IContentsListener listener) {
        AttributeEnergy electricBlock = validateBlock(tile);
        return new MachineEnergyContainer<>(electricBlock.getStorage(), electricBlock.getUsage(), notExternal, alwaysTrue, tile, listener);
    }

    public static <TILE extends TileEntityMekanism> MachineEnergyContainer<TILE> internal(TILE tile, @Nullable IContentsListener listener) {
        AttributeEnergy electricBlock = validateBlock(tile);
        return new MachineEnergyContainer<>(electricBlock.getStorage(), electricBlock.getUsage(), internalOnly, internalOnly, tile, listener);
    }

    public static AttributeEnergy validateBlock(TileEntityMekanism tile) {
        AttributeEnergy attributeEnergy = Attribute.get(tile.getBlockHolder(), AttributeEnergy.class);
        if (attributeEnergy == null) {
            throw new IllegalStateException("Expected block to have the energy attribute: " + tile.getBlockHolder());
        }
        return attributeEnergy;
    }

    public boolean adjustableRates() {
        return false;
    }

    public long getEnergyPerTick() {
        return currentEnergyPerTick;
    }

    public void setEnergyPerTick(long energyPerTick) {
        this.currentEnergyPerTick = energyPerTick;
    }

    public long getBaseEnergyPerTick() {
        return baseEnergyPerTick;
    }

    /**
     * Unlike Mekanism, this stub resets the rate to the stored base value and ignores the tile's
     * installed upgrades; Mekanism scales the base usage by the tile's speed and energy upgrades.
     */
    public void updateEnergyPerTick() {
        setEnergyPerTick(getBaseEnergyPerTick());
    }

    public long getBaseMaxEnergy() {
        return baseMaxEnergy;
    }

    /**
     * Unlike Mekanism, this stub restores the base capacity and ignores energy upgrades; Mekanism
     * raises the capacity for each energy upgrade the tile has installed.
     */
    public void updateMaxEnergy() {
        setMaxEnergy(getBaseMaxEnergy());
    }
}

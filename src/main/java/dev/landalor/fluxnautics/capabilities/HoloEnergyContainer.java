/*
 * Energy storage for the holo block entity whose per-tick cost grows with the tile's radius. The
 * Mekanism parent keeps the raw usage, and this class keeps a scaled copy that getEnergyPerTick
 * reports.
 */
package dev.landalor.fluxnautics.capabilities;

import dev.landalor.fluxnautics.content.blocks.holomap.HoloBlockEntity;

import mekanism.api.IContentsListener;
import mekanism.api.annotations.NothingNullByDefault;
import mekanism.api.functions.ConstantPredicates;
import mekanism.api.math.MathUtils;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.config.MekanismConfig;

import org.jetbrains.annotations.Nullable;

@NothingNullByDefault
public class HoloEnergyContainer extends MachineEnergyContainer<HoloBlockEntity> {

    /**
     * Energy cost per tick, scaled by the tile's radius.
     */
    private long minerEnergyPerTick;

    /**
     * Capacity and base usage come from the block's energy attribute, which validateBlock looks up
     * for the tile.
     */
    public static HoloEnergyContainer input(HoloBlockEntity tile, @Nullable IContentsListener listener) {
        AttributeEnergy electricBlock = validateBlock(tile);
        return new HoloEnergyContainer(electricBlock.getStorage(), electricBlock.getUsage(), tile, listener);
    }

    private HoloEnergyContainer(long maxEnergy, long energyPerTick, HoloBlockEntity tile, @Nullable IContentsListener listener) {
        super(maxEnergy, energyPerTick, notExternal, ConstantPredicates.alwaysTrue(), tile, listener);
        // Starts unscaled; the radius scaling only applies once updateMinerEnergyPerTick runs.
        this.minerEnergyPerTick = getBaseEnergyPerTick();
    }

    @Override
    public void setEnergyPerTick(long energyPerTick) {
        super.setEnergyPerTick(energyPerTick);
        // Overwrites the scaled value with the raw one until the next update rescales it.
        minerEnergyPerTick = energyPerTick;
    }

    @Override
    public long getEnergyPerTick() {
        return minerEnergyPerTick;
    }

    @Override
    public void updateEnergyPerTick() {
        super.updateEnergyPerTick();
        // Must follow the parent update so the rescale reads the refreshed raw usage.
        updateMinerEnergyPerTick();
    }
    /**
     * Recomputes the energy cost per tick, scaling the base cost by the configured radius range.
     */
    public void updateMinerEnergyPerTick() {
        // Reads the parent's unscaled value so that repeated updates don't compound the scaling.
        this.minerEnergyPerTick = super.getEnergyPerTick();
        double radiusRange = MekanismConfig.general.minerMaxRadius.get() - 10;
        double heightRange = (tile.getLevel() == null ? 255 : tile.getLevel().getHeight() - 1) - 60;
        // Radii at or below 10 add nothing, and the zero check avoids dividing by zero when the
        // configured max is 10. With a max of 32 and a radius of 21, the factor is 11/22 = 0.5, so
        // a base of 100 becomes 150.
        double radiusCost = radiusRange == 0 ? 0 : Math.max(((double)tile.getRadius() - 10) / radiusRange, 0);
        double heightCost = heightRange == 0 ? 0 : Math.max(0 / heightRange, 0);
        this.minerEnergyPerTick = MathUtils.ceilToLong(minerEnergyPerTick * (1 + radiusCost) * (1 + heightCost));
    }
}

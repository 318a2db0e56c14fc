/*
 * Block entity for the holo map block. It holds one Mekanism energy input container and gives the
 * renderer two values: a fixed radius, and a yaw in degrees read from the sub-level that contains
 * the block.
 */
package dev.landalor.fluxnautics.content.blocks.holomap;

import dev.landalor.fluxnautics.capabilities.HoloEnergyContainer;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.util.MathUtils;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.interfaces.IBoundingBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class HoloBlockEntity extends TileEntityMekanism implements IBoundingBlock {
    private HoloEnergyContainer energyContainer;

    public HoloBlockEntity(BlockPos pos, BlockState state) {
        super(FNBlocks.HOLO, pos, state);
    }

    @Override
    protected @NotNull IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSide(facingSupplier);
        // Energy is accepted only on the left, right and bottom sides, taken relative to the
        // facing reported by facingSupplier. The container is also kept in the field.
        builder.addContainer(energyContainer = HoloEnergyContainer.input(this, listener), RelativeSide.LEFT, RelativeSide.RIGHT, RelativeSide.BOTTOM);
        return builder.build();
    }

    public int getRadius() {
        return 128;
    }

    public float getYRotation() {
        // A block outside the plot grid is not on a sub-level, so its map is not turned.
        if (!Sable.HELPER.isInPlotGrid(level, getBlockPos())) return 0;

        SubLevel subLevel = Sable.HELPER.getContaining(this);
        // Reached only for positions in the plot grid. For example, a snapped yaw of π/2 gives a
        // result of -90 degrees.
        var yRad = (float) MathUtils.getClosestYaw(subLevel.logicalPose().orientation());
        // Snapped yaw in quarter turns, converted to degrees
        return (float) (-(yRad / (Math.PI / 2)) * 90.0);
    }
}

/*
 * Base block entity of a thruster array, used directly for plain structural blocks and extended by
 * the controller, booster and alignment blocks. Energy and chemical access on any side is
 * delegated to the current multiblock through lambdas, so callers always reach the shared
 * multiblock storage. The thrusters' syncable data is registered with opened containers. Every
 * server update mirrors the formed state into the block's active flag. Multiblocks are created as
 * ThrusterArrayMultiblockData and tracked by the shared thruster array manager.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.thruster;

import dev.landalor.sable.fluxnautics.Fluxnautics;
import dev.landalor.sable.fluxnautics.common.multiblock.DynamicTileEntityMultiblock;
import dev.landalor.sable.fluxnautics.common.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.sable.fluxnautics.common.registry.FNBlocks;

import mekanism.api.IConfigurable;
import mekanism.api.IContentsListener;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.dynamic.SyncMapper;
import mekanism.common.lib.multiblock.MultiblockManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class ThrusterArrayStructuralBlockEntity extends DynamicTileEntityMultiblock<ThrusterArrayMultiblockData> implements IConfigurable {

    public ThrusterArrayStructuralBlockEntity(BlockPos pos, BlockState state) {
        this(FNBlocks.THRUSTER_ARRAY_STRUCTURAL, pos, state);
    }

    public ThrusterArrayStructuralBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
        // NO_DELAY is set so updates are not deferred by a delay supplier.
        this.delaySupplier = NO_DELAY;
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Container syncing reads the thrusters field through a supplier, so each sync sees
        // whatever multiblock this block belongs to at that moment.
        SyncMapper.INSTANCE.setup(container, ThrusterArrayMultiblockData.SyncableThrusterData.class, () -> getMultiblock().thrusters);
    }

    @Override
    @NotNull
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {

        // Resolved per call rather than captured once, so a block that joins or leaves a
        // multiblock reports that multiblock's containers for the given side.
        return side -> getMultiblock().getEnergyContainers(side);
    }

    @Override
    @NotNull
    public IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        return side -> getMultiblock().getChemicalTanks(side);
    }

    @Override
    public boolean persists(ContainerType<?, ?, ?> type) {
        // Returns false for every container type, since the block's own holders only point at
        // multiblock storage.
        return false;
    }

    @Override
    protected boolean onUpdateServer(ThrusterArrayMultiblockData multiblock) {
        boolean needsPacket = super.onUpdateServer(multiblock);

        // Active mirrors formation: true while the array is formed, false otherwise.
        this.setActive(multiblock.isFormed());

        return needsPacket;
    }

    @Override
    public ThrusterArrayMultiblockData createMultiblock() {
        // Each new multiblock is created with this block entity passed to
        // ThrusterArrayMultiblockData.
        return new ThrusterArrayMultiblockData(this);
    }

    @Override
    public MultiblockManager<ThrusterArrayMultiblockData> getManager() {
        // All thruster array blocks share one manager, which is what lets them join the same
        // multiblock.
        return Fluxnautics.thrusterArrayManager;
    }

    @Override
    public boolean canBeMaster()  { return false; }

}

/*
 * Base block entity for each part of a thruster array multiblock. It creates the multiblock data,
 * registers with the shared thruster array manager and marks itself active while the structure is
 * formed. Energy and chemical capabilities, and the thruster data synced to open containers, are
 * all forwarded to the current multiblock. Parts of this class cannot be master; subclasses enable
 * that by overriding `canBeMaster`.
 */
package dev.landalor.fluxnautics.content.blocks.thruster;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.multiblock.DynamicTileEntityMultiblock;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.registry.FNBlocks;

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
    // The single-argument form binds the plain structural block; subclasses pass their own block
    // holder.
    this(FNBlocks.THRUSTER_ARRAY_STRUCTURAL, pos, state);
  }

  public ThrusterArrayStructuralBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
    super(blockProvider, pos, state);
    // `NO_DELAY` is set here for every structural part and its subclasses.
    delaySupplier = NO_DELAY;
  }

  @Override
  public void addContainerTrackers(MekanismContainer container) {
    super.addContainerTrackers(container);
    // The supplier re-reads `getMultiblock()` on each sync, so containers track the thrusters of
    // whatever multiblock the part currently belongs to.
    SyncMapper.INSTANCE.setup(container, ThrusterArrayMultiblockData.SyncableThrusterData.class, () -> getMultiblock().thrusters);
  }

  @NotNull
    @Override
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        // The side lookup goes through `getMultiblock()` on each call rather than capturing one
        // multiblock, so energy follows re-formation.
        return side -> getMultiblock().getEnergyContainers(side);
    }

    @NotNull
    @Override
    public IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        // Chemical tanks likewise resolve per call through the current multiblock.
        return side -> getMultiblock().getChemicalTanks(side);
    }

  /**
   * Returns false for every container type; the energy and chemical holders delegate to the
   * multiblock.
   */
  @Override
  public boolean persists(ContainerType<?, ?, ?> type) {
    // Don't persist to an attachment
    return false;
  }

  @Override
  protected boolean onUpdateServer(ThrusterArrayMultiblockData multiblock) {
    boolean needsPacket = super.onUpdateServer(multiblock);

    // The active flag mirrors formation on each server update, so it drops as soon as the
    // structure breaks.
    setActive(multiblock.isFormed());
    return needsPacket;
  }

  @Override
  public ThrusterArrayMultiblockData createMultiblock() {
    // Each call builds new multiblock data with this part as its creator.
    return new ThrusterArrayMultiblockData(this);
  }

  @Override
  public MultiblockManager<ThrusterArrayMultiblockData> getManager() {
    // Every structural part reports the same shared manager.
    return Fluxnautics.thrusterArrayManager;
  }

  @Override
  public boolean canBeMaster() {
    return false;
  }
}

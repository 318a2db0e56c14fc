/*
 * Registers computer-access handlers for this mod's machine block entities and for its thruster
 * array multiblock data with Mekanism's FactoryRegistry. Each registration passes three things:
 * the target class, a constructor reference to that class's nested ComputerHandler, and a list of
 * Mekanism base classes. Every block entity call passes the same four base classes, from
 * TileEntityUpdateable through TileEntityConfigurableMachine. ThrusterArrayMultiblockData gets
 * only MultiblockData. The class keeps no fields, and all of its work happens inside register.
 */
package mekanism.generated.value_not_supplied;

import dev.landalor.fluxnautics.content.blocks.AbstractMassMachineBlockEntity;
import dev.landalor.fluxnautics.content.blocks.AbstractMassMachineBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolBlockEntity;
import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity$ComputerHandler;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData$ComputerHandler;

import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.integration.computer.IComputerMethodRegistry;
import mekanism.common.lib.multiblock.MultiblockData;
import mekanism.common.tile.base.CapabilityTileEntity;
import mekanism.common.tile.base.TileEntityMekanism;
import mekanism.common.tile.base.TileEntityUpdateable;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

/**
 * Implements IComputerMethodRegistry, which makes register its only entry point; the class has no
 * constructor logic and no state.
 */
public class ComputerMethodRegistry_value_not_supplied implements IComputerMethodRegistry {

	/**
	 * Makes eleven calls, one for each target class. FactoryRegistry receives constructor
	 * references rather than handler instances, so each handler is only created when the registry
	 * invokes that reference.
	 */
	@Override
	public void register() {
		// The four trailing classes appear in the same order in every block entity call. A new
		// machine block entity that has a nested ComputerHandler would be added as another call in
		// this same form.
		FactoryRegistry.register(AbstractMassMachineBlockEntity.class, AbstractMassMachineBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		// Unlike the block entity calls, this one passes MultiblockData as its only base class,
		// matching the multiblock data type being registered.
		FactoryRegistry.register(ThrusterArrayMultiblockData.class, ThrusterArrayMultiblockData$ComputerHandler::new, MultiblockData.class);
		FactoryRegistry.register(FieldDriveBlockEntity.class, FieldDriveBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		FactoryRegistry.register(ForcefieldHarmonizerBlockEntity.class, ForcefieldHarmonizerBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		FactoryRegistry.register(DaemonProtocolBlockEntity.class, DaemonProtocolBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		FactoryRegistry.register(AntiGravBlockEntity.class, AntiGravBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		FactoryRegistry.register(StabilizerBlockEntity.class, StabilizerBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		FactoryRegistry.register(ForcefieldEmitterBlockEntity.class, ForcefieldEmitterBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		FactoryRegistry.register(FluxTetherBlockEntity.class, FluxTetherBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		FactoryRegistry.register(SpatialAnchorBlockEntity.class, SpatialAnchorBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
		// Each target class is registered exactly once here, so a block entity left out of this
		// list would get no handler from this registry.
		FactoryRegistry.register(InertiaDampenerBlockEntity.class, InertiaDampenerBlockEntity$ComputerHandler::new, TileEntityUpdateable.class, CapabilityTileEntity.class, TileEntityMekanism.class, TileEntityConfigurableMachine.class);
	}
}

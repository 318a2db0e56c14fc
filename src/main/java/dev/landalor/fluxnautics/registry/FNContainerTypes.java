/*
 * Registers the menu types for the mod's blocks that open a screen, all under the "fluxnautics"
 * namespace through Mekanism's container-type deferred register. All but one entry use
 * custom(block, blockEntityClass), which builds a MekanismTileContainer bound to that block entity
 * class; the forcefield emitter instead registers its own container class through a factory. Each
 * field is a registry object that resolves only after CONTAINER_TYPES has been attached to an
 * event bus and registration has run.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.content.blocks.cloak.CloakGeneratorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolBlockEntity;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterContainer;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeDeferredRegister;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

public class FNContainerTypes {

    /**
     * Must stay above every field below, because static initializers run in source order; placed
     * lower, the chained custom(...) calls would read null and class initialization would fail.
     */
    public static final ContainerTypeDeferredRegister CONTAINER_TYPES = new ContainerTypeDeferredRegister("fluxnautics");

    /**
     * offset(x, y) shifts the player inventory slots from the builder's default position; the
     * thruster array controller and the assembly terminal both use 45, 32, so both place those
     * slots identically.
     */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<ThrusterArrayControllerBlockEntity>> THRUSTER_ARRAY = CONTAINER_TYPES.custom(FNBlocks.THRUSTER_ARRAY_CONTROLLER, ThrusterArrayControllerBlockEntity.class)
            .offset(45, 32).build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<FieldDriveBlockEntity>> FIELD_DRIVE = CONTAINER_TYPES.custom(FNBlocks.FIELD_DRIVE, FieldDriveBlockEntity.class)
            .offset(0, 5).build();
    /**
     * With no offset call, the spatial anchor, anti-grav, cloak generator and daemon protocol
     * menus keep the builder's default inventory position.
     */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<SpatialAnchorBlockEntity>> SPATIAL_ANCHOR = CONTAINER_TYPES.custom(FNBlocks.SPATIAL_ANCHOR, SpatialAnchorBlockEntity.class)
            .build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<AntiGravBlockEntity>> ANTI_GRAV = CONTAINER_TYPES.custom(FNBlocks.ANTI_GRAV, AntiGravBlockEntity.class)
            .build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<ForcefieldHarmonizerBlockEntity>> FORCEFIELD_HARMONIZER = CONTAINER_TYPES.custom(FNBlocks.FORCEFIELD_HARMONIZER, ForcefieldHarmonizerBlockEntity.class)
            .offset(30, 74).build();
    /**
     * register takes a factory instead of a block entity class, so this menu is a
     * ForcefieldEmitterContainer built by configContainer rather than a MekanismTileContainer, and
     * the field's type parameter differs to match.
     */
    public static final ContainerTypeRegistryObject<ForcefieldEmitterContainer> FORCEFIELD_EMITTER = CONTAINER_TYPES.register(FNBlocks.FORCEFIELD_EMITTER, ForcefieldEmitterContainer::configContainer);
    public static final ContainerTypeRegistryObject<MekanismTileContainer<CloakGeneratorBlockEntity>> CLOAK_GENERATOR = CONTAINER_TYPES.custom(FNBlocks.CLOAK_GENERATOR, CloakGeneratorBlockEntity.class)
            .build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<StabilizerBlockEntity>> STABILIZER = CONTAINER_TYPES.custom(FNBlocks.STABILIZER, StabilizerBlockEntity.class)
            .offset(45, 92).build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<AssemblyTerminalBlockEntity>> ASSEMBLY_TERMINAL = CONTAINER_TYPES.custom(FNBlocks.ASSEMBLY_TERMINAL, AssemblyTerminalBlockEntity.class)
            .offset(45, 32).build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<ConduitConnectorBlockEntity>> CONDUIT_CONNECTOR = CONTAINER_TYPES.custom(FNBlocks.CONDUIT_CONNECTOR, ConduitConnectorBlockEntity.class)
            .offset(45, 92).build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<DaemonProtocolBlockEntity>> DAEMON_PROTOCOL = CONTAINER_TYPES.custom(FNBlocks.DAEMON_PROTOCOL, DaemonProtocolBlockEntity.class)
            .build();
    /**
     * At 180 this is the largest vertical offset in this class, placing the inventory lower than
     * in any other menu here.
     */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<FluxTetherBlockEntity>> FLUX_TETHER = CONTAINER_TYPES.custom(FNBlocks.FLUX_TETHER, FluxTetherBlockEntity.class)
            .offset(45, 180).build();
    public static final ContainerTypeRegistryObject<MekanismTileContainer<InertiaDampenerBlockEntity>> INERTIA_DAMPENER = CONTAINER_TYPES.custom(FNBlocks.INERTIA_DAMPENER, InertiaDampenerBlockEntity.class)
            .offset(45, 80).build();
}

/*
 * Declares every block entity type of the mod in one Mekanism deferred register, pairing each
 * block from FNBlocks with the constructor that builds its block entity. Each entry goes through
 * the same builder chain: pick a builder, attach a server and a client ticker that delegate to
 * TileEntityMekanism's static tick methods, add capabilities, then build. Entries differ only in
 * which capabilities they expose and in whether the factory passes the block itself into the
 * constructor so one class can serve several blocks. All state is static and is set once, in
 * declaration order, when the class is initialized.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.content.blocks.cloak.CloakGeneratorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitPortBlockEntity;
import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolBlockEntity;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.link_block.FluxTetherLinkBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.holomap.HoloBlockEntity;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayCenterOfMassAlignmentBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayStructuralBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

/**
 * Holds only static registry handles; code elsewhere reads the public fields to reach a registered
 * type, so renaming or removing a field breaks those references.
 */
public class FNBlockEntityTypes {

    /**
     * Must stay declared above every entry, because each entry calls a method on it in its own
     * static initializer; a field initializer cannot use a static field declared after it by
     * simple name. The string passed here is the namespace every entry is registered under.
     */
    public static final TileEntityTypeDeferredRegister BLOCK_ENTITY_TYPES = new TileEntityTypeDeferredRegister("fluxnautics");

    /**
     * The ticker lambdas adapt the builder's typed callback to the generic static tick methods, so
     * per-block tick logic lives in the block entity classes and is reached through
     * TileEntityMekanism, not here. The same server and client pair is repeated on every entry
     * below.
     */
    public static final TileEntityTypeRegistryObject<FieldDriveBlockEntity> FIELD_DRIVE = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.FIELD_DRIVE, FieldDriveBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * Same chain as the field drive entry: both tickers plus the configurable capability only,
     * with no config card support.
     */
    public static final TileEntityTypeRegistryObject<HoloBlockEntity> HOLO = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.HOLO, HoloBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    public static final TileEntityTypeRegistryObject<StabilizerBlockEntity> STABILIZER = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.STABILIZER, StabilizerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * The constructor reference works because the class exposes a constructor matching the
     * builder's position and block state factory shape.
     */
    public static final TileEntityTypeRegistryObject<DaemonProtocolBlockEntity> DAEMON_PROTOCOL = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.DAEMON_PROTOCOL, DaemonProtocolBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * Adds the config card capability on top of the configurable one. Six entries in this register
     * expose it: this one, the flux tether, the forcefield emitter and harmonizer, the cloak
     * generator and the ion thruster.
     */
    public static final TileEntityTypeRegistryObject<InertiaDampenerBlockEntity> INERTIA_DAMPENER = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.INERTIA_DAMPENER, InertiaDampenerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD)
            .build();

    /**
     * Like the inertia dampener, this entry exposes both the configurable and the config card
     * capability.
     */
    public static final TileEntityTypeRegistryObject<FluxTetherBlockEntity> FLUX_TETHER = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.FLUX_TETHER, FluxTetherBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD)
            .build();

    /**
     * The only entry that adds no capability at all; it still ticks on both sides, but capability
     * lookups for the configurable or config card types find nothing registered here.
     */
    public static final TileEntityTypeRegistryObject<FluxTetherLinkBlockEntity> FLUX_TETHER_LINK = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.FLUX_TETHER_LINK, FluxTetherLinkBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .build();

    /**
     * Follows the plain pattern: both tickers and the configurable capability, without config card
     * support.
     */
    public static final TileEntityTypeRegistryObject<AssemblyTerminalBlockEntity> ASSEMBLY_TERMINAL = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.ASSEMBLY_TERMINAL, AssemblyTerminalBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * The connector and the port below each get their own registered type even though both sit in
     * the conduit package, so each block maps to exactly one type.
     */
    public static final TileEntityTypeRegistryObject<ConduitConnectorBlockEntity> CONDUIT_CONNECTOR = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.CONDUIT_CONNECTOR, ConduitConnectorBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    public static final TileEntityTypeRegistryObject<ConduitPortBlockEntity> CONDUIT_PORT = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.CONDUIT_PORT, ConduitPortBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * Plain pattern again: both tickers plus the configurable capability.
     */
    public static final TileEntityTypeRegistryObject<SpatialAnchorBlockEntity> SPATIAL_ANCHOR = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.SPATIAL_ANCHOR, SpatialAnchorBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * The emitter and the harmonizer below both expose config card support in addition to the
     * configurable capability.
     */
    public static final TileEntityTypeRegistryObject<ForcefieldEmitterBlockEntity> FORCEFIELD_EMITTER = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.FORCEFIELD_EMITTER, ForcefieldEmitterBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD)
            .build();

    public static final TileEntityTypeRegistryObject<ForcefieldHarmonizerBlockEntity> FORCEFIELD_HARMONIZER = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.FORCEFIELD_HARMONIZER, ForcefieldHarmonizerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD)
            .build();

    /**
     * Another config card entry; removing that line would leave the configurable capability as its
     * only one.
     */
    public static final TileEntityTypeRegistryObject<CloakGeneratorBlockEntity> CLOAK_GENERATOR = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.CLOAK_GENERATOR, CloakGeneratorBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD)
            .build();

    /**
     * Plain pattern: configurable capability only, no config card.
     */
    public static final TileEntityTypeRegistryObject<AntiGravBlockEntity> ANTI_GRAV = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.ANTI_GRAV, AntiGravBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * The thruster array entries that follow share the same ticker pair; only the sub controller
     * builds differently.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayStructuralBlockEntity> THRUSTER_ARRAY_STRUCTURAL = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_STRUCTURAL, ThrusterArrayStructuralBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * Registered with the configurable capability through withSimple, unlike the sub controller
     * that follows.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayControllerBlockEntity> THRUSTER_ARRAY_CONTROLLER = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_CONTROLLER, ThrusterArrayControllerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();

    /**
     * The only entry built with builder instead of mekBuilder, and the only one that attaches a
     * capability through with, supplying the configurable provider constant defined on the block
     * entity class instead of a simple registration. Changing it to the common pattern would drop
     * that provider.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArraySubControllerBlockEntity> THRUSTER_ARRAY_SUBCONTROLLER = BLOCK_ENTITY_TYPES.builder(FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER, ThrusterArraySubControllerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .with(Capabilities.CONFIGURABLE, ThrusterArraySubControllerBlockEntity.CONFIGURABLE_PROVIDER)
            .build();

    /**
     * Besides the inertia dampener group, this is the only thruster entry with config card
     * support.
     */
    public static final TileEntityTypeRegistryObject<IonThrusterBlockEntity> ION_THRUSTER = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.ION_THRUSTER, IonThrusterBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD)
            .build();

    /**
     * The factory is a lambda rather than a constructor reference so the basic booster block is
     * passed into the shared booster class; the instance can then tell which of the five booster
     * blocks it was placed for.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_BASIC = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();
    /**
     * Same booster class as the basic entry, but constructed with the advanced block, so each tier
     * has its own registered type while sharing one implementation.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ADVANCED = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();
    /**
     * Elite tier: identical chain, only the block handed to both the builder and the constructor
     * changes.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ELITE = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();
    /**
     * Ultimate tier: the block passed to the constructor must match the one passed to mekBuilder,
     * or the instance would carry a different block than the type it is registered under.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ULTIMATE = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();
    /**
     * Creative tier, the last of the five booster entries, all with the configurable capability
     * and no config card.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_CREATIVE = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_CREATIVE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_CREATIVE, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .build();
        
    /**
     * The alignment class is shared across three blocks; passing the X block into the constructor
     * is what distinguishes this instance from the Y and Z ones.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_X = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X, (pos, state) -> new ThrusterArrayCenterOfMassAlignmentBlockEntity(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
        .build();

    /**
     * Same shared alignment class, constructed with the Y block; the builder and constructor
     * arguments name the same block.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_Y = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Y, (pos, state) -> new ThrusterArrayCenterOfMassAlignmentBlockEntity(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Y, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
        .build();
    
    /**
     * Last entry of the register; it follows the same shape as the X and Y alignment entries,
     * using the Z block in both places.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_Z = BLOCK_ENTITY_TYPES.mekBuilder(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z, (pos, state) -> new ThrusterArrayCenterOfMassAlignmentBlockEntity(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
        .build();
}

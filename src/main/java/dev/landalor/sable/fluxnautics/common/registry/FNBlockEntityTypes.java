/*
 * Declares the mod's block entity types as static holders on one Mekanism deferred register. Each
 * holder pairs a block from FNBlocks with a factory taking position and state. It adds server and
 * client tickers that cast the block entity to TileEntityMekanism and pass it to Mekanism's static
 * tick methods, and it attaches capabilities before build(). The holders are deferred: the types
 * only enter the game registry once BLOCK_ENTITY_TYPES is registered and its registration event
 * runs. The booster types share one class, as do the alignment types, and each passes its own
 * block into the constructor so instances differ by the block that created them.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.cloak.CloakGeneratorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.ConduitPortBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.holomap.HoloBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayCenterOfMassAlignmentBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayStructuralBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

/**
 * The class holds only static fields. Loading it runs every builder chain below, and each chain
 * reads a holder from FNBlocks, so FNBlocks is initialized first as a side effect.
 */
public class FNBlockEntityTypes {
    /**
     * Single register shared by every entry below; the string sets the namespace of each registry
     * name created through it.
     */
    public static final TileEntityTypeDeferredRegister BLOCK_ENTITY_TYPES = new TileEntityTypeDeferredRegister("fluxnautics");

    /**
     * Every mekBuilder entry follows this template. mekBuilder takes the block holder and a (pos,
     * state) constructor reference, and the ticker lambdas receive a plain BlockEntity and cast it
     * before delegating. The cast holds only if the factory yields a TileEntityMekanism; otherwise
     * the first tick throws ClassCastException. withSimple(Capabilities.CONFIGURABLE) attaches the
     * configurable capability without a custom provider, unlike THRUSTER_ARRAY_SUBCONTROLLER.
     */
    public static final TileEntityTypeRegistryObject<FieldDriveBlockEntity> FIELD_DRIVE = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.FIELD_DRIVE, FieldDriveBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * Both tickers are registered, so this type ticks on the logical client as well as the server;
     * removing clientTicker would stop its client-side tick logic while server ticking continues.
     */
    public static final TileEntityTypeRegistryObject<HoloBlockEntity> HOLO = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.HOLO, HoloBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * Configurable only, like most entries here; only the four types that chain CONFIG_CARD expose
     * that second capability.
     */
    public static final TileEntityTypeRegistryObject<StabilizerBlockEntity> STABILIZER = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.STABILIZER, StabilizerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * Each holder's generic parameter matches the class its factory builds, so code fetching the
     * type through this holder gets it typed to AssemblyTerminalBlockEntity without a cast.
     */
    public static final TileEntityTypeRegistryObject<AssemblyTerminalBlockEntity> ASSEMBLY_TERMINAL = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.ASSEMBLY_TERMINAL, AssemblyTerminalBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * Connector and port are registered as separate types with separate classes, so an entity of
     * one never passes an instanceof check for the other.
     */
    public static final TileEntityTypeRegistryObject<ConduitConnectorBlockEntity> CONDUIT_CONNECTOR = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.CONDUIT_CONNECTOR, ConduitConnectorBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * Same template as CONDUIT_CONNECTOR; only the block holder and the constructor differ.
     */
    public static final TileEntityTypeRegistryObject<ConduitPortBlockEntity> CONDUIT_PORT = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.CONDUIT_PORT, ConduitPortBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The block handed to mekBuilder is the block this type is built for; placing
     * FNBlocks.SPATIAL_ANCHOR creates its entity through SpatialAnchorBlockEntity::new.
     */
    public static final TileEntityTypeRegistryObject<SpatialAnchorBlockEntity> SPATIAL_ANCHOR = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.SPATIAL_ANCHOR, SpatialAnchorBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * Chains CONFIG_CARD after CONFIGURABLE, so this type carries both capabilities.
     * EmitterSaveConfigPacket matches on ForcefieldEmitterBlockEntity, the class created here,
     * before it applies a config.
     */
    public static final TileEntityTypeRegistryObject<ForcefieldEmitterBlockEntity> FORCEFIELD_EMITTER = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.FORCEFIELD_EMITTER, ForcefieldEmitterBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD).build();

    /**
     * The second config-card type; the chained withSimple calls add to each other, and the later
     * one does not replace the earlier one.
     */
    public static final TileEntityTypeRegistryObject<ForcefieldHarmonizerBlockEntity> FORCEFIELD_HARMONIZER = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.FORCEFIELD_HARMONIZER, ForcefieldHarmonizerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD).build();

    /**
     * The third config-card type, built with the same two-capability chain as the emitter and
     * harmonizer.
     */
    public static final TileEntityTypeRegistryObject<CloakGeneratorBlockEntity> CLOAK_GENERATOR = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.CLOAK_GENERATOR, CloakGeneratorBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD).build();

    /**
     * Configurable only, with the same server and client ticker pair as the rest.
     */
    public static final TileEntityTypeRegistryObject<AntiGravBlockEntity> ANTI_GRAV = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.ANTI_GRAV, AntiGravBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The structural, controller and subcontroller parts of the thruster array are three distinct
     * types, each bound to its own block.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayStructuralBlockEntity> THRUSTER_ARRAY_STRUCTURAL = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_STRUCTURAL, ThrusterArrayStructuralBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The controller uses the standard mekBuilder path, while its subcontroller counterpart below
     * does not.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayControllerBlockEntity> THRUSTER_ARRAY_CONTROLLER = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_CONTROLLER, ThrusterArrayControllerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * This is the only entry built with builder instead of mekBuilder, and with(...) instead of
     * withSimple. The configurable capability comes from CONFIGURABLE_PROVIDER declared on the
     * class, and whatever mekBuilder adds beyond builder does not apply here. Its tickers still
     * cast to TileEntityMekanism, so the class has to be one.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArraySubControllerBlockEntity> THRUSTER_ARRAY_SUBCONTROLLER = BLOCK_ENTITY_TYPES
            .builder(FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER, ThrusterArraySubControllerBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .with(Capabilities.CONFIGURABLE, ThrusterArraySubControllerBlockEntity.CONFIGURABLE_PROVIDER)
            .build();

    /**
     * The fourth and last config-card type in this register.
     */
    public static final TileEntityTypeRegistryObject<IonThrusterBlockEntity> ION_THRUSTER = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.ION_THRUSTER, IonThrusterBlockEntity::new)
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE)
            .withSimple(Capabilities.CONFIG_CARD).build();


    // Booster tiles — Mekanism containers
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_BASIC = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The constructor needs the block as an extra argument, so a lambda replaces a method
     * reference. The holder passed inside must match the one given to mekBuilder, or an entity
     * placed by the advanced block would carry another block.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ADVANCED = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The block is written twice per booster entry and nothing ties the two together, so when
     * copying an entry both must be edited.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ELITE = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * Same shared class and same configurable-only setup as the other boosters; only the block
     * holder differs.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ULTIMATE = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The creative booster gets the same capabilities as the other tiers, CONFIGURABLE alone, with
     * no config card.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_CREATIVE = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_BOOSTER_CREATIVE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(FNBlocks.THRUSTER_ARRAY_BOOSTER_CREATIVE, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    // COM alignment tiles — Mekanism containers
    public static final TileEntityTypeRegistryObject<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_X = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X, (pos, state) -> new ThrusterArrayCenterOfMassAlignmentBlockEntity(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * This type shares ThrusterArrayCenterOfMassAlignmentBlockEntity with X and Z. The block
     * passed into the constructor is the only per-instance difference among the three types that
     * this code sets up.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_Y = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Y, (pos, state) -> new ThrusterArrayCenterOfMassAlignmentBlockEntity(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Y, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The last alignment type follows the same pattern, passing
     * FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z in both places.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_Z = BLOCK_ENTITY_TYPES
            .mekBuilder(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z, (pos, state) -> new ThrusterArrayCenterOfMassAlignmentBlockEntity(FNBlocks.THRUSTER_ARRAY_ALIGNMENT_Z, pos, state))
            .serverTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickServer(level, pos, state, (TileEntityMekanism) blockEntity))
            .clientTicker((level, pos, state, blockEntity) -> TileEntityMekanism.tickClient(level, pos, state, (TileEntityMekanism) blockEntity))
            .withSimple(Capabilities.CONFIGURABLE).build();
}

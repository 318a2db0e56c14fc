/*
 * Declares the mod's block entity types through Mekanism's deferred register, one per block from
 * BlockRegistry. Each entry pairs a block with a factory, hooks the standard TileEntityMekanism
 * server and client tick methods, attaches the configurable capability and builds the registry
 * object kept in the field. The booster tiers share one block entity class and differ only in the
 * block handed to it.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.holomap.HoloBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayStructuralBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.base.TileEntityMekanism;

public class BlockEntityTypeRegistry {
    /**
     * This field must stay declared above every type field. Static fields initialise in text
     * order, so a field placed before it would call mekBuilder on a null register and fail class
     * initialisation. The string given is the namespace under which every type here is registered.
     */
    public static final TileEntityTypeDeferredRegister BLOCK_ENTITY_TYPES = new TileEntityTypeDeferredRegister("fluxnautics");
    /**
     * mekBuilder ties the type to the block's registry object and to a factory that makes a new
     * block entity for a position and state. serverTicker and clientTicker point each side's tick
     * at TileEntityMekanism, and withSimple(Capabilities.CONFIGURABLE) exposes the configurable
     * capability on the block entity.
     */
    public static final TileEntityTypeRegistryObject<FieldDriveBlockEntity> FIELD_DRIVE = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.FIELD_DRIVE, FieldDriveBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<HoloBlockEntity> HOLO = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.HOLO, HoloBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<SpatialAnchorBlockEntity> SPATIAL_ANCHOR = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.SPATIAL_ANCHOR, SpatialAnchorBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<AntiGravBlockEntity> ANTI_GRAV = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.ANTI_GRAV, AntiGravBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The thruster array structural, controller and subcontroller parts each get their own type,
     * with the same ticking and capability setup as the drive blocks above.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayStructuralBlockEntity> THRUSTER_ARRAY_STRUCTURAL = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_STRUCTURAL, ThrusterArrayStructuralBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<ThrusterArrayControllerBlockEntity> THRUSTER_ARRAY_CONTROLLER = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_CONTROLLER, ThrusterArrayControllerBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<ThrusterArraySubControllerBlockEntity> THRUSTER_ARRAY_SUBCONTROLLER = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_SUBCONTROLLER, ThrusterArraySubControllerBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();

    /**
     * The ion thruster is the only type here that also exposes Capabilities.CONFIG_CARD, chained
     * as a second withSimple call after the configurable one.
     */
    public static final TileEntityTypeRegistryObject<IonThrusterBlockEntity> ION_THRUSTER = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.ION_THRUSTER, IonThrusterBlockEntity::new).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).withSimple(Capabilities.CONFIG_CARD).build();

    /**
     * The booster factory is a lambda rather than a constructor reference because
     * ThrusterArrayBoosterBlockEntity takes the block as an extra first argument. Passing the
     * matching tier's block lets one class serve every tier, so this basic entry gets
     * THRUSTER_ARRAY_BOOSTER_BASIC.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_BASIC = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_BOOSTER_BASIC, (pos, state) -> new ThrusterArrayBoosterBlockEntity(BlockRegistry.THRUSTER_ARRAY_BOOSTER_BASIC, pos, state)).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ADVANCED = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_BOOSTER_ADVANCED, (pos, state) -> new ThrusterArrayBoosterBlockEntity(BlockRegistry.THRUSTER_ARRAY_BOOSTER_ADVANCED, pos, state)).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ELITE = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_BOOSTER_ELITE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(BlockRegistry.THRUSTER_ARRAY_BOOSTER_ELITE, pos, state)).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ULTIMATE = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_BOOSTER_ULTIMATE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(BlockRegistry.THRUSTER_ARRAY_BOOSTER_ULTIMATE, pos, state)).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
    /**
     * The creative tier follows the same pattern. A new tier needs a new block in BlockRegistry
     * and a new line here whose lambda passes that same block; otherwise the entity would be
     * created with another tier's block.
     */
    public static final TileEntityTypeRegistryObject<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_CREATIVE = BLOCK_ENTITY_TYPES.mekBuilder(BlockRegistry.THRUSTER_ARRAY_BOOSTER_CREATIVE, (pos, state) -> new ThrusterArrayBoosterBlockEntity(BlockRegistry.THRUSTER_ARRAY_BOOSTER_CREATIVE, pos, state)).serverTicker(TileEntityMekanism::tickServer).clientTicker(TileEntityMekanism::tickClient).withSimple(Capabilities.CONFIGURABLE).build();
}

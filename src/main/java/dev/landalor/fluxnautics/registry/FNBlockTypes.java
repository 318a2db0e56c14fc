/*
 * Defines the mod's machine and thruster-array block types as static constants, each built once
 * through Mekanism's Machine or BlockTypeTile builder chains. Each chain stacks attributes onto
 * one definition: energy usage and capacity, supported upgrades, GUI container, side
 * configuration, facing, shape, selection box, sound and computer name. Block-entity, container
 * and upgrade-target references are passed as lambdas, so they are read only when something calls
 * them, not while this class initializes. Multi-block footprints are given as bounding handlers
 * that pass each extra position to a consumer and stop at the first refusal. Booster tiers and
 * axis-alignment blocks come from two private factories that vary only tier and upgrade target, or
 * axis.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.attribute.AttributeAxis;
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
import dev.landalor.fluxnautics.index.BlockShapes;
import dev.landalor.fluxnautics.index.BoosterTier;
import dev.landalor.fluxnautics.lang.FNLang;

import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeCustomSelectionBox;
import mekanism.common.block.attribute.AttributeHasBounding;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.AttributeStateFacing;
import mekanism.common.block.attribute.AttributeTier;
import mekanism.common.block.attribute.AttributeUpgradeSupport;
import mekanism.common.block.attribute.AttributeUpgradeable;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Holds only static constants and two private factories; constants are created in declaration
 * order when the class loads, and no constant reads another field of this class, so reordering
 * them does not change their values.
 */
public class FNBlockTypes {

    /**
     * Field drive: energy usage and buffer come from common-config values instead of fixed
     * suppliers, so they follow the config. Speed is its only upgrade. Its side config covers
     * energy, chemical and item, and it is the only block here that lists chemical.
     */
    public static final Machine<FieldDriveBlockEntity> FIELD_DRIVE = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.FIELD_DRIVE, FNLang.DESCRIPTION_FIELD_DRIVE)
            .withEnergyConfig(
                    FluxnauticsConfig.common.fieldDriveJoulesPerImpulseMult,
                    FluxnauticsConfig.common.fieldDriveJoulesBaseStorage)
            .withSupportedUpgrades(Upgrade.SPEED)
            .withGui(() -> FNContainerTypes.FIELD_DRIVE)
            .with(AttributeCustomSelectionBox.JSON)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.CHEMICAL, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.FIELD_DRIVE).withBounding(new AttributeHasBounding.HandleBoundingBlock() {
                // The loop runs for y = 0 and y = 1 but skips y = 0, so exactly one position, pos
                // plus (0, 1, 0), reaches the consumer; a main block at (5, 70, 5) reports only
                // (5, 71, 5).
                @Override
                public <DATA> boolean handle(Level world, BlockPos pos, BlockState state, DATA data,
                        AttributeHasBounding.TriBooleanFunction<Level, BlockPos, DATA> consumer) {
                    // One mutable position is reused for every offset, so a consumer that keeps
                    // the position past its call would see it change on the next setWithOffset.
                    BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
                    // Occupies the block directly above the main block
                    for (int y = 0; y <= 1; y++) {
                        if (y != 0) {
                            mutablePos.setWithOffset(pos, 0, y, 0);
                            // A false from the consumer aborts the walk at once and is passed back
                            // to the caller.
                            if (!consumer.accept(world, mutablePos, data)) {
                                return false;
                            }
                        }
                    }
                    // Reached only when every reported position was accepted.
                    return true;
                }
            })
            .withComputerSupport("fieldDrive")
            .build();

    /**
     * Hologram table: fixed usage of 100 and capacity of 200,000 through constant suppliers, speed
     * and energy upgrades, and no withGui call in its chain.
     */
    public static final Machine<HoloBlockEntity> HOLO = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.HOLO, FNLang.DESCRIPTION_HOLO)
            .withEnergyConfig(() -> 100L, () -> 200_000L)
            .withSupportedUpgrades(Upgrade.SPEED, Upgrade.ENERGY)
            .withCustomShape(BlockShapes.HOLO_TABLE)
            .with(AttributeCustomSelectionBox.JSON)
            .withBounding(new AttributeHasBounding.HandleBoundingBlock() {
                // Walks x and z from -1 to 1 at the main block's height. With x as the outer loop
                // and z as the inner loop, a main block at (0, 64, 0) reports (-1, 64, -1) first
                // and (1, 64, 1) last, eight positions in all.
                @Override
                public <DATA> boolean handle(Level world, BlockPos pos, BlockState state, DATA data, AttributeHasBounding.TriBooleanFunction<Level, BlockPos, DATA> consumer) {
                    // Reused for each of the eight offsets, with the same caveat as in the field
                    // drive handler.
                    BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
                    // Occupies the 3x3 ring around the main block on the same layer
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            // Excludes offset (0, 0), which is the main block itself; every other
                            // cell of the 3x3 square is reported.
                            if (x != 0 || z != 0) {
                                mutablePos.setWithOffset(pos, x, 0, z);
                                // Stops on the first refusal and leaves the later neighbours
                                // unvisited, so a partial walk returns false.
                                if (!consumer.accept(world, mutablePos, data)) {
                                    return false;
                                }
                            }
                        }
                    }
                    // True only after all eight neighbours were accepted.
                    return true;
                }
            })
            .withComputerSupport("holo")
            .build();
    /**
     * Stabilizer: zero usage, a capacity of 1,248,000,000, energy upgrade only, facing taken from
     * the clicked face, and no particle effects.
     */
    public static final Machine<StabilizerBlockEntity> STABILIZER = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.STABILIZER, FNLang.DESCRIPTION_STABILIZER)
            .withEnergyConfig(() -> 0L, () -> 1_248_000_000L)
            .withGui(() -> FNContainerTypes.STABILIZER)
            .withSupportedUpgrades(Upgrade.ENERGY)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .with(AttributeCustomSelectionBox.JSON)
            .without(AttributeParticleFX.class)
            .withComputerSupport("stabilizer")
            .build();
    /**
     * Same attribute set as FLUX_TETHER below: zero usage, 640,000,000 capacity, energy and speed
     * upgrades. A change meant for both blocks has to be made in both chains.
     */
    public static final Machine<InertiaDampenerBlockEntity> INERTIA_DAMPENER = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.INERTIA_DAMPENER, FNLang.DESCRIPTION_INERTIA_DAMPENER)
            .withEnergyConfig(() -> 0L, () -> 640_000_000L)
            .withGui(() -> FNContainerTypes.INERTIA_DAMPENER)
            .withSupportedUpgrades(Upgrade.ENERGY, Upgrade.SPEED)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .with(AttributeCustomSelectionBox.JSON)
            .without(AttributeParticleFX.class)
            .withComputerSupport("inertiaDampener")
            .build();
    /**
     * Same values as the inertia dampener, apart from tile, description, GUI and computer name.
     */
    public static final Machine<FluxTetherBlockEntity> FLUX_TETHER = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.FLUX_TETHER, FNLang.DESCRIPTION_FLUX_TETHER)
            .withEnergyConfig(() -> 0L, () -> 640_000_000L)
            .withGui(() -> FNContainerTypes.FLUX_TETHER)
            .withSupportedUpgrades(Upgrade.ENERGY, Upgrade.SPEED)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .with(AttributeCustomSelectionBox.JSON)
            .without(AttributeParticleFX.class)
            .withComputerSupport("fluxTether")
            .build();
    /**
     * Tether link has no energy config, GUI, side config or computer name. It keeps only
     * clicked-face facing, the JSON selection box and the removal of particle effects.
     */
    public static final Machine<FluxTetherLinkBlockEntity> FLUX_TETHER_LINK = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.FLUX_TETHER_LINK, FNLang.DESCRIPTION_FLUX_TETHER_LINK)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .with(AttributeCustomSelectionBox.JSON)
            .without(AttributeParticleFX.class)
            .build();
    /**
     * Daemon protocol has a fixed usage of 16,000,000 against a capacity of 128,000,000, so a full
     * buffer holds 128,000,000 / 16,000,000 = 8 units of usage.
     */
    public static final Machine<DaemonProtocolBlockEntity> DAEMON_PROTOCOL = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.DAEMON_PROTOCOL, FNLang.DESCRIPTION_DAEMON_PROTOCOL)
            .withEnergyConfig(() -> 16_000_000L, () -> 128_000_000L)
            .withGui(() -> FNContainerTypes.DAEMON_PROTOCOL)
            .withSupportedUpgrades(Upgrade.ENERGY)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .with(AttributeCustomSelectionBox.JSON)
            .without(AttributeParticleFX.class)
            .withComputerSupport("daemonProtocol")
            .build();
    /**
     * Zero usage with a capacity of 320,000,000,000. It shares BlockShapes.SPATIAL_ANCHOR with the
     * harmonizer, cloak generator and anti-grav, so editing that shape changes all four blocks.
     */
    public static final Machine<SpatialAnchorBlockEntity> SPATIAL_ANCHOR = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.SPATIAL_ANCHOR, FNLang.DESCRIPTION_SPATIAL_ANCHOR)
            .withEnergyConfig(() -> 0L, () -> 320_000_000_000L)
            .withGui(() -> FNContainerTypes.SPATIAL_ANCHOR)
            .withSupportedUpgrades(Upgrade.ENERGY)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.SPATIAL_ANCHOR)
            .with(AttributeCustomSelectionBox.JSON)
            .withComputerSupport("spatialAnchor")
            .build();
    /**
     * Forcefield emitter is the only block here that accepts the muffling upgrade, and the only
     * one that attaches a sound, FNSounds.FORCEFIELD_EMITTER. It uses the HOLO_GRAM shape and
     * clicked-face facing.
     */
    public static final Machine<ForcefieldEmitterBlockEntity> FORCEFIELD_EMITTER = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.FORCEFIELD_EMITTER, FNLang.DESCRIPTION_FORCEFIELD_EMITTER)
            .withEnergyConfig(() -> 0L, () -> 320_000_000_000L)
            .withGui(() -> FNContainerTypes.FORCEFIELD_EMITTER)
            .withSupportedUpgrades(Upgrade.MUFFLING, Upgrade.ENERGY)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.HOLO_GRAM)
            .with(AttributeCustomSelectionBox.JSON)
            .withSound(FNSounds.FORCEFIELD_EMITTER)
            .without(AttributeParticleFX.class)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .withBounding(new AttributeHasBounding.HandleBoundingBlock() {
                // Same eight-position ring as the hologram table. The state argument is never
                // read, so the ring stays in the main block's horizontal layer whatever facing
                // placement produced.
                @Override
                public <DATA> boolean handle(Level world, BlockPos pos, BlockState state, DATA data, AttributeHasBounding.TriBooleanFunction<Level, BlockPos, DATA> consumer) {
                    // Shared across the ring's offsets, so the consumer gets the same object on
                    // every call.
                    BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
                    // Occupies the 3x3 ring around the main block on the same layer
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            // Skips the centre cell, which is the emitter itself.
                            if (x != 0 || z != 0) {
                                mutablePos.setWithOffset(pos, x, 0, z);
                                if (!consumer.accept(world, mutablePos, data)) {
                                    // The first refusal ends the walk with false.
                                    return false;
                                }
                            }
                        }
                    }
                    // True only once every ring position was accepted.
                    return true;
                }
            })
            .withComputerSupport("forcefieldEmitter")
            .build();
    /**
     * Harmonizer: 500 usage and 256,000 capacity, energy upgrade only, and the shared
     * spatial-anchor shape.
     */
    public static final Machine<ForcefieldHarmonizerBlockEntity> FORCEFIELD_HARMONIZER = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.FORCEFIELD_HARMONIZER, FNLang.DESCRIPTION_FORCEFIELD_HARMONIZER)
            .withEnergyConfig(() -> 500L, () -> 256_000L)
            .withGui(() -> FNContainerTypes.FORCEFIELD_HARMONIZER)
            .withSupportedUpgrades(Upgrade.ENERGY)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.SPATIAL_ANCHOR)
            .with(AttributeCustomSelectionBox.JSON)
            .withComputerSupport("forcefieldHarmonizer")
            .build();
    /**
     * Identical in attributes to the harmonizer; only the tile, description, GUI and computer name
     * differ.
     */
    public static final Machine<CloakGeneratorBlockEntity> CLOAK_GENERATOR = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.CLOAK_GENERATOR, FNLang.DESCRIPTION_CLOAK_GENERATOR)
            .withEnergyConfig(() -> 500L, () -> 256_000L)
            .withGui(() -> FNContainerTypes.CLOAK_GENERATOR)
            .withSupportedUpgrades(Upgrade.ENERGY)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.SPATIAL_ANCHOR)
            .with(AttributeCustomSelectionBox.JSON)
            .withComputerSupport("cloakGenerator")
            .build();
    /**
     * Same energy, upgrade, side-config and shape values as the spatial anchor; it also has no
     * facing attribute in its own chain.
     */
    public static final Machine<AntiGravBlockEntity> ANTI_GRAV = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.ANTI_GRAV, FNLang.DESCRIPTION_ANTI_GRAV)
            .withEnergyConfig(() -> 0L, () -> 320_000_000_000L)
            .withGui(() -> FNContainerTypes.ANTI_GRAV)
            .withSupportedUpgrades(Upgrade.ENERGY)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.SPATIAL_ANCHOR)
            .with(AttributeCustomSelectionBox.JSON)
            .withComputerSupport("antiGrav")
            .build();
    /**
     * The shape comes from Mekanism's own BlockShapes class and is written with its full name,
     * because the imported project BlockShapes has the same simple name. ABOVE_ONLY supplies the
     * footprint instead of a custom handler. Upgrade support is removed even though the block
     * keeps a 512,000,000 energy buffer.
     */
    public static final Machine<AssemblyTerminalBlockEntity> ASSEMBLY_TERMINAL = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.ASSEMBLY_TERMINAL, FNLang.DESCRIPTION_ASSEMBLY_TERMINAL)
            .withEnergyConfig(() -> 0L, () -> 512_000_000L)
            .withGui(() -> FNContainerTypes.ASSEMBLY_TERMINAL)
            .without(AttributeUpgradeSupport.class)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .with(Attributes.INVENTORY, new AttributeStateFacing(), new Attributes.AttributeCustomResistance(-1.0F))
            .withCustomShape(mekanism.common.content.blocktype.BlockShapes.SECURITY_DESK)
            .with(AttributeCustomSelectionBox.JSON)
            .with(AttributeHasBounding.ABOVE_ONLY)
            .without(AttributeParticleFX.class)
            .withComputerSupport("assemblyTerminal")
            .build();
    /**
     * Conduit connector: no energy config is given, upgrades and particles are removed, and it
     * keeps a GUI and a computer name.
     */
    public static final Machine<ConduitConnectorBlockEntity> CONDUIT_CONNECTOR = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.CONDUIT_CONNECTOR, FNLang.DESCRIPTION_CONDUIT_CONNECTOR)
            .withGui(() -> FNContainerTypes.CONDUIT_CONNECTOR)
            .without(AttributeUpgradeSupport.class)
            .without(AttributeParticleFX.class)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .withComputerSupport("conduitConnector")
            .build();
    /**
     * Conduit port has the smallest machine chain here: clicked-face facing, with upgrades and
     * particles removed, and no GUI, energy config or computer name.
     */
    public static final Machine<ConduitPortBlockEntity> CONDUIT_PORT = Machine.MachineBuilder
            .createMachine(() -> FNBlockEntityTypes.CONDUIT_PORT, FNLang.DESCRIPTION_CONDUIT_PORT)
            .without(AttributeUpgradeSupport.class)
            .without(AttributeParticleFX.class)
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .build();

    /**
     * Structural, controller and sub-controller use the tile builder instead of Machine. All three
     * carry inventory, active state, default facing and a resistance of 9.0. Only the controller
     * adds a GUI and a computer name.
     */
    public static final BlockTypeTile<ThrusterArrayStructuralBlockEntity> THRUSTER_ARRAY_STRUCTURAL = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> FNBlockEntityTypes.THRUSTER_ARRAY_STRUCTURAL, FNLang.DESCRIPTION_THRUSTER_ARRAY_STRUCTURAL)
            .externalMultiblock()
            .with(Attributes.INVENTORY, Attributes.ACTIVE, new AttributeStateFacing(), new Attributes.AttributeCustomResistance(9.0F))
            .build();
    /**
     * Opens the THRUSTER_ARRAY container, the only GUI among the thruster-array blocks.
     */
    public static final BlockTypeTile<ThrusterArrayControllerBlockEntity> THRUSTER_ARRAY_CONTROLLER = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> FNBlockEntityTypes.THRUSTER_ARRAY_CONTROLLER, FNLang.DESCRIPTION_THRUSTER_ARRAY_CONTROLLER)
            .externalMultiblock()
            .withGui(() -> FNContainerTypes.THRUSTER_ARRAY)
            .with(Attributes.INVENTORY, Attributes.ACTIVE, new AttributeStateFacing(), new Attributes.AttributeCustomResistance(9.0F))
            .withComputerSupport("thrusterArrayController")
            .build();
    /**
     * Same attributes as the structural block, but with its own tile and description.
     */
    public static final BlockTypeTile<ThrusterArraySubControllerBlockEntity> THRUSTER_ARRAY_SUBCONTROLLER = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> FNBlockEntityTypes.THRUSTER_ARRAY_SUBCONTROLLER, FNLang.DESCRIPTION_THRUSTER_ARRAY_SUBCONTROLLER)
            .externalMultiblock()
            .with(Attributes.INVENTORY, Attributes.ACTIVE, new AttributeStateFacing(), new Attributes.AttributeCustomResistance(9.0F))
            .build();
    /**
     * Unlike the other array parts, the ion thruster has no inventory, active state or custom
     * resistance. It removes both the particle and redstone attributes and uses the THRUSTER shape
     * with clicked-face facing.
     */
    public static final BlockTypeTile<IonThrusterBlockEntity> ION_THRUSTER = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> FNBlockEntityTypes.ION_THRUSTER, FNLang.DESCRIPTION_ION_THRUSTER)
            .externalMultiblock()
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .without(AttributeParticleFX.class, Attributes.AttributeRedstone.class)
            .with(AttributeCustomSelectionBox.JSON)
            .withCustomShape(BlockShapes.THRUSTER)
            .build();

    /**
     * Upgrade chain: each tier's supplier names the next tier's block in FNBlocks, BASIC to
     * ADVANCED to ELITE to ULTIMATE. Writing these as lambdas keeps the FNBlocks fields from being
     * read while this class initializes.
     */
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_BASIC = createBooster(BoosterTier.BASIC, () -> FNBlockEntityTypes.THRUSTER_ARRAY_BOOSTER_BASIC, () -> FNBlocks.THRUSTER_ARRAY_BOOSTER_ADVANCED);
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ADVANCED = createBooster(BoosterTier.ADVANCED, () -> FNBlockEntityTypes.THRUSTER_ARRAY_BOOSTER_ADVANCED, () -> FNBlocks.THRUSTER_ARRAY_BOOSTER_ELITE);
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ELITE = createBooster(BoosterTier.ELITE, () -> FNBlockEntityTypes.THRUSTER_ARRAY_BOOSTER_ELITE, () -> FNBlocks.THRUSTER_ARRAY_BOOSTER_ULTIMATE);
    /**
     * Supplies null as its next block, which ends the upgrade chain at ULTIMATE.
     */
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ULTIMATE = createBooster(BoosterTier.ULTIMATE, () -> FNBlockEntityTypes.THRUSTER_ARRAY_BOOSTER_ULTIMATE, () -> null);
    /**
     * Also supplies null, so CREATIVE has no upgrade target, and no tier's supplier points to it.
     */
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_CREATIVE = createBooster(BoosterTier.CREATIVE, () -> FNBlockEntityTypes.THRUSTER_ARRAY_BOOSTER_CREATIVE, () -> null);

    /**
     * Builds one booster tier. Only the tier, tile and upgrade target vary; description, facing,
     * inventory, active state and resistance 9.0 are the same for every tier. The upgrade target
     * is handed to AttributeUpgradeable as a supplier.
     */
    private static <TILE extends ThrusterArrayBoosterBlockEntity> BlockTypeTile<TILE> createBooster(BoosterTier tier, Supplier<TileEntityTypeRegistryObject<TILE>> tile, Supplier<BlockRegistryObject<?, ?>> upgradeBlock) {
        return BlockTypeTile.BlockTileBuilder.createBlock(tile, FNLang.DESCRIPTION_THRUSTER_ARRAY_BOOSTER)
                .with(new AttributeTier(tier), new AttributeUpgradeable(upgradeBlock))
                .externalMultiblock()
                .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
                .with(Attributes.INVENTORY, Attributes.ACTIVE, new Attributes.AttributeCustomResistance(9.0F))
                .build();
    }

    /**
     * One alignment block per axis, X, Y and Z, each with its own tile type.
     */
    public static final BlockTypeTile<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_X = createAlignment(Direction.Axis.X, () -> FNBlockEntityTypes.THRUSTER_ARRAY_ALIGNMENT_X);
    public static final BlockTypeTile<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_Y = createAlignment(Direction.Axis.Y, () -> FNBlockEntityTypes.THRUSTER_ARRAY_ALIGNMENT_Y);
    public static final BlockTypeTile<ThrusterArrayCenterOfMassAlignmentBlockEntity> THRUSTER_ARRAY_ALIGNMENT_Z = createAlignment(Direction.Axis.Z, () -> FNBlockEntityTypes.THRUSTER_ARRAY_ALIGNMENT_Z);

    /**
     * Differs from createBooster only in attaching AttributeAxis instead of tier and upgrade
     * attributes. All three axes share one description.
     */
    private static <TILE extends ThrusterArrayCenterOfMassAlignmentBlockEntity> BlockTypeTile<TILE> createAlignment(Direction.Axis axis, Supplier<TileEntityTypeRegistryObject<TILE>> tile) {
        return BlockTypeTile.BlockTileBuilder.createBlock(tile, FNLang.DESCRIPTION_THRUSTER_ARRAY_ALIGNMENT)
                .with(new AttributeAxis(axis))
                .externalMultiblock()
                .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
                .with(Attributes.INVENTORY, Attributes.ACTIVE, new Attributes.AttributeCustomResistance(9.0F))
                .build();
    }

}

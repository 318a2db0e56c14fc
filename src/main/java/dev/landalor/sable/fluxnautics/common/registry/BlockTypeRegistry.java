/*
 * Builds the Mekanism block type descriptors for the mod's machines, thruster array parts and
 * tiered boosters, each as a static field assembled through a builder chain. Block entity types,
 * menus and upgrade targets are passed in as lambdas, so the other registries' fields are read
 * only when those lambdas are called, not while this class initializes. Boosters all come from
 * createBooster, where each tier names the next tier's block as its upgrade target if there is
 * one. The field drive and the holo table also list extra bounding positions through anonymous
 * handlers.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.FluxnauticsConfig;
import dev.landalor.sable.fluxnautics.common.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.holomap.HoloBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayStructuralBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.index.BlockShapes;
import dev.landalor.sable.fluxnautics.common.index.BoosterTier;
import dev.landalor.sable.fluxnautics.common.lang.SFLang;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Block type definitions for Fluxnautics blocks, using Machine and BlockTypeTile builders.
 */
public class BlockTypeRegistry {

    // ── Machine block types ──────────────────────────────────────────────────

    public static final Machine<FieldDriveBlockEntity> FIELD_DRIVE = Machine.MachineBuilder
            .createMachine(() -> BlockEntityTypeRegistry.FIELD_DRIVE, SFLang.DESCRIPTION_FIELD_DRIVE)
            .withEnergyConfig(
                    FluxnauticsConfig.common.fieldDriveJoulesPerImpulseMult,
                    FluxnauticsConfig.common.fieldDriveJoulesBaseStorage)
            .withSupportedUpgrades(Upgrade.SPEED)
            .withGui(() -> ContainerTypeRegistry.FIELD_DRIVE)
            .with(AttributeCustomSelectionBox.JSON)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.CHEMICAL, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.FIELD_DRIVE)
            .withBounding(new AttributeHasBounding.HandleBoundingBlock() {
                // Claims one extra position, directly above the origin. The loop runs i = 0 and 1
                // but skips 0, which is the machine's own block, so for pos (10, 64, 10) the
                // consumer sees only (10, 65, 10). A false from the consumer is returned at once.
                // The state argument is not used.
                @Override
                public <DATA> boolean handle(Level level, BlockPos pos, BlockState state, DATA data, AttributeHasBounding.TriBooleanFunction<Level, BlockPos, DATA> consumer) {
                    // One mutable position is reused for every offset, so a consumer that kept the
                    // object past the call would see it change on later offsets.
                    BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
                    for (int i = 0; i <= 1; i++) {
                        if (i != 0) {
                            mutablePos.setWithOffset(pos, 0, i, 0);
                            if (!consumer.accept(level, mutablePos, data)) {
                                return false;
                            }
                        }
                    }
                    return true;

                }
            })
            .withComputerSupport("fieldDrive")
            .build();

    /**
     * Unlike the field drive, its energy values are fixed constants rather than config entries, it
     * accepts energy upgrades as well as speed, and it sets no GUI or side configuration.
     */
    public static final Machine<HoloBlockEntity> HOLO = Machine.MachineBuilder
            .createMachine(() -> BlockEntityTypeRegistry.HOLO, SFLang.DESCRIPTION_HOLO)
            .withEnergyConfig(() -> 100L, () -> 200_000L)
            .withSupportedUpgrades(Upgrade.SPEED, Upgrade.ENERGY)
            .withCustomShape(BlockShapes.HOLO_TABLE)
            .with(AttributeCustomSelectionBox.JSON)
            .withBounding(new AttributeHasBounding.HandleBoundingBlock() {
                // Claims the eight positions around the origin on the same layer: a 3 by 3 square
                // without its centre, with x as the outer loop. For pos (0, 64, 0) the first
                // position offered is (-1, 64, -1) and the last is (1, 64, 1). The first refusal
                // stops the walk and returns false.
                @Override
                public <DATA> boolean handle(Level level, BlockPos pos, BlockState state, DATA data,
                                             AttributeHasBounding.TriBooleanFunction<Level, BlockPos, DATA> consumer) {
                    BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            // The centre is skipped because it is the holo block itself, not a
                            // bounding position.
                            if (x == 0 && z == 0)
                                continue;
                            mutablePos.setWithOffset(pos, x, 0, z);
                            if (!consumer.accept(level, mutablePos, data))
                                return false;
                        }
                    }
                    return true;

                }
            })
            .withComputerSupport("holo")
            .build();

    /**
     * This is a single-block machine with no bounding handler. Removing AttributeUpgradeSupport
     * leaves it without upgrades, and its side config covers only energy and items.
     */
    public static final Machine<SpatialAnchorBlockEntity> SPATIAL_ANCHOR = Machine.MachineBuilder
            .createMachine(() -> BlockEntityTypeRegistry.SPATIAL_ANCHOR, SFLang.DESCRIPTION_SPATIAL_ANCHOR)
            .withEnergyConfig(() -> 320_000_000_000L, () -> 0L)
            .withGui(() -> ContainerTypeRegistry.SPATIAL_ANCHOR)
            .without(AttributeUpgradeSupport.class)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.SPATIAL_ANCHOR)
            .with(AttributeCustomSelectionBox.JSON)
            .withComputerSupport("spatialAnchor")
            .build();

    /**
     * Configured like the spatial anchor, with the same energy values, side config and shape. Only
     * the block entity, description, menu and computer name differ.
     */
    public static final Machine<AntiGravBlockEntity> ANTI_GRAV = Machine.MachineBuilder
            .createMachine(() -> BlockEntityTypeRegistry.ANTI_GRAV, SFLang.DESCRIPTION_ANTI_GRAV)
            .withEnergyConfig(() -> 320_000_000_000L, () -> 0L)
            .withGui(() -> ContainerTypeRegistry.ANTI_GRAV)
            .without(AttributeUpgradeSupport.class)
            .withSideConfig(TransmissionType.ENERGY, TransmissionType.ITEM)
            .withCustomShape(BlockShapes.SPATIAL_ANCHOR)
            .with(AttributeCustomSelectionBox.JSON)
            .withComputerSupport("antiGrav")
            .build();

    // ── Thruster array block types ───────────────────────────────────────────

    public static final BlockTypeTile<ThrusterArrayStructuralBlockEntity> THRUSTER_ARRAY_STRUCTURAL = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> BlockEntityTypeRegistry.THRUSTER_ARRAY_STRUCTURAL, SFLang.DESCRIPTION_THRUSTER_ARRAY_STRUCTURAL)
            .externalMultiblock()
            .with(Attributes.INVENTORY, Attributes.ACTIVE,
                    new AttributeStateFacing(),
                    new Attributes.AttributeCustomResistance(9))
            .build();

    /**
     * Among the thruster array parts, only the controller opens a menu and exposes computer
     * support. The structural and sub-controller blocks otherwise carry the same attributes.
     */
    public static final BlockTypeTile<ThrusterArrayControllerBlockEntity> THRUSTER_ARRAY_CONTROLLER = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> BlockEntityTypeRegistry.THRUSTER_ARRAY_CONTROLLER, SFLang.DESCRIPTION_THRUSTER_ARRAY_CONTROLLER)
            .externalMultiblock()
            .withGui(() -> ContainerTypeRegistry.THRUSTER_ARRAY)
            .with(Attributes.INVENTORY, Attributes.ACTIVE,
                    new AttributeStateFacing(),
                    new Attributes.AttributeCustomResistance(9))
            .withComputerSupport("thrusterArrayController")
            .build();

    /**
     * Its attributes are identical to the structural block's; only the block entity type and the
     * description differ.
     */
    public static final BlockTypeTile<ThrusterArraySubControllerBlockEntity> THRUSTER_ARRAY_SUBCONTROLLER = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> BlockEntityTypeRegistry.THRUSTER_ARRAY_SUBCONTROLLER, SFLang.DESCRIPTION_THRUSTER_ARRAY_SUBCONTROLLER)
            .externalMultiblock()
            .with(Attributes.INVENTORY, Attributes.ACTIVE,
                    new AttributeStateFacing(),
                    new Attributes.AttributeCustomResistance(9))
            .build();

    /**
     * The thruster can face any of the six directions and is placed with the SELECTED_FACE rule.
     * It drops the particle and redstone attributes, and unlike the other array parts it adds no
     * inventory, active state or resistance attribute.
     */
    public static final BlockTypeTile<IonThrusterBlockEntity> ION_THRUSTER = BlockTypeTile.BlockTileBuilder
            .createBlock(() -> BlockEntityTypeRegistry.ION_THRUSTER, SFLang.DESCRIPTION_ION_THRUSTER)
            .externalMultiblock()
            .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
            .without(AttributeParticleFX.class, Attributes.AttributeRedstone.class)
            .with(AttributeCustomSelectionBox.JSON)
            .withCustomShape(BlockShapes.THRUSTER)
            .build();

    // ── Booster block types (one per tier) ───────────────────────────────────

    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_BASIC =
            createBooster(BoosterTier.BASIC, () -> BlockEntityTypeRegistry.THRUSTER_ARRAY_BOOSTER_BASIC,
                    () -> BlockRegistry.THRUSTER_ARRAY_BOOSTER_ADVANCED);
    /**
     * The upgrade chain runs basic to advanced, advanced to elite and elite to ultimate. Each
     * target is a BlockRegistry field wrapped in a supplier, so it is read only when the supplier
     * is called.
     */
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ADVANCED =
            createBooster(BoosterTier.ADVANCED, () -> BlockEntityTypeRegistry.THRUSTER_ARRAY_BOOSTER_ADVANCED,
                    () -> BlockRegistry.THRUSTER_ARRAY_BOOSTER_ELITE);
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ELITE =
            createBooster(BoosterTier.ELITE, () -> BlockEntityTypeRegistry.THRUSTER_ARRAY_BOOSTER_ELITE,
                    () -> BlockRegistry.THRUSTER_ARRAY_BOOSTER_ULTIMATE);
    /**
     * Ultimate and creative end the chain: their supplier is non-null, but it returns null as the
     * next tier.
     */
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_ULTIMATE =
            createBooster(BoosterTier.ULTIMATE, () -> BlockEntityTypeRegistry.THRUSTER_ARRAY_BOOSTER_ULTIMATE, () -> null);
    public static final BlockTypeTile<ThrusterArrayBoosterBlockEntity> THRUSTER_ARRAY_BOOSTER_CREATIVE =
            createBooster(BoosterTier.CREATIVE, () -> BlockEntityTypeRegistry.THRUSTER_ARRAY_BOOSTER_CREATIVE, () -> null);

    /**
     * Every booster tier is built here. All tiers share one description and the same facing,
     * inventory, active and resistance attributes. They differ only in AttributeTier, the block
     * entity type and the upgrade target. Both suppliers are passed on without being called.
     */
    private static <TILE extends ThrusterArrayBoosterBlockEntity> BlockTypeTile<TILE> createBooster(
            BoosterTier tier,
            Supplier<TileEntityTypeRegistryObject<TILE>> tileSupplier,
            Supplier<BlockRegistryObject<?, ?>> nextTierBlock) {
        return BlockTypeTile.BlockTileBuilder
                .createBlock(tileSupplier, SFLang.DESCRIPTION_THRUSTER_ARRAY_BOOSTER)
                .with(new AttributeTier(tier), new AttributeUpgradeable(nextTierBlock))
                .externalMultiblock()
                .with(new AttributeStateFacing(BlockStateProperties.FACING, AttributeStateFacing.FacePlacementType.SELECTED_FACE))
                .with(Attributes.INVENTORY, Attributes.ACTIVE,
                        new Attributes.AttributeCustomResistance(9))
                .build();
    }
}

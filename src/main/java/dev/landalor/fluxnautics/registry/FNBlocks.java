/*
 * Registers the mod's blocks, each paired with its block item, in one BlockDeferredRegister while
 * the class initialises, so the registration calls run in the order the fields are declared.
 * Blocks are passed as suppliers rather than built here. Most entries go through private helpers.
 * registerBlock pairs a block supplier with a tooltip item made from the default properties.
 * registerMachine wraps a Machine type in a steel-coloured BlockTileModel and hands it to
 * registerBlock. registerBooster reads the tier from a block type and goes through the two
 * registerTieredBlock overloads, which build the name from a prefix and the tier. The remaining
 * entries call BLOCKS.register directly, either to preset data components and item-only containers
 * on the stack or to supply their own item class.
 */
package dev.landalor.fluxnautics.registry;

import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.content.blocks.cloak.CloakGeneratorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorBlock;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitPortBlock;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitPortBlockItem;
import dev.landalor.fluxnautics.content.blocks.daemon_protocol.DaemonProtocolBlockEntity;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlock;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlock;
import dev.landalor.fluxnautics.content.blocks.flux_tether.link_block.FluxTetherLinkBlock;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.holomap.HoloBlock;
import dev.landalor.fluxnautics.content.blocks.inertia_dampener.InertiaDampenerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.stabilizer.StabilizerBlock;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlockItem;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayCenterOfMassAlignmentBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayStructuralBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;
import dev.landalor.fluxnautics.content.items.ItemBlockBooster;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import mekanism.api.tier.ITier;
import mekanism.common.attachments.component.AttachedEjector;
import mekanism.common.attachments.component.AttachedSideConfig;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.chemical.ChemicalTanksBuilder;
import mekanism.common.attachments.containers.item.ItemSlotsBuilder;
import mekanism.common.block.attribute.AttributeTier;
import mekanism.common.block.interfaces.IHasDescription;
import mekanism.common.block.prefab.BlockBasicMultiblock;
import mekanism.common.block.prefab.BlockTile.BlockTileModel;
import mekanism.common.content.blocktype.BlockType;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.resource.BlockResourceInfo;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Holds only static registry entries and private static helpers. Nothing here is created per
 * instance, and every entry is reached through its public field.
 */
public class FNBlocks {

    /**
     * Must stay the first field: static fields initialise top to bottom, and every field below
     * calls BLOCKS.register during class initialisation, so declaring it later would leave it null
     * there.
     */
    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("fluxnautics");

    /**
     * Components on the item give a freshly made stack its starting settings: radius 1000, impulse
     * multiplier 2, impulse direction (1, 0, 0) along +X, and not global.
     */
    public static final BlockRegistryObject<FieldDriveBlock, ItemBlockTooltip<FieldDriveBlock>> FIELD_DRIVE =
            BLOCKS.register("field_drive", () -> new FieldDriveBlock(FNBlockTypes.FIELD_DRIVE),
                    (b, p) -> new ItemBlockTooltip<>(b, true, p
                            .component(MekanismDataComponents.RADIUS, 1000)
                            .component(FNDataComponents.IMPULSE_MULT, 2d)
                            .component(FNDataComponents.IMPULSE_VEC_X, 1d)
                            .component(FNDataComponents.IMPULSE_VEC_Y, 0d)
                            .component(FNDataComponents.IMPULSE_VEC_Z, 0d)
                            .component(FNDataComponents.IS_GLOBAL, false)
                            .component(MekanismDataComponents.EJECTOR, AttachedEjector.DEFAULT)
                            .component(MekanismDataComponents.SIDE_CONFIG, AttachedSideConfig.CRYSTALLIZER)
                            )).forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                            .addEnergy()
                            .addChemicalFillOrConvertSlot(0)
                            .build())
                    .addAttachmentOnlyContainers(ContainerType.CHEMICAL, () -> ChemicalTanksBuilder.builder()
                                    .addBasic(100000L, FieldDriveBlockEntity.HAS_WARPFUEL)
                            .build()));


    /**
     * Stacks start with a radius of 128 and carry only an energy slot.
     */
    public static final BlockRegistryObject<HoloBlock, ItemBlockTooltip<HoloBlock>> HOLO =
            BLOCKS.register("holo", () -> new HoloBlock(p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())),
                    (b, p) -> new ItemBlockTooltip<>(b, true, p
                            .component(MekanismDataComponents.RADIUS, 128)
                    )).forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                            .addEnergy().build()));


    /**
     * Default ejector with electric-machine side config, and a single energy slot on the item.
     */
    public static final BlockRegistryObject<BlockTileModel<SpatialAnchorBlockEntity, Machine<SpatialAnchorBlockEntity>>, ItemBlockTooltip<BlockTileModel<SpatialAnchorBlockEntity, Machine<SpatialAnchorBlockEntity>>>> SPATIAL_ANCHOR =
            BLOCKS.register("spatial_anchor", () -> new BlockTileModel<>(FNBlockTypes.SPATIAL_ANCHOR, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())),
                    (b, p) -> new ItemBlockTooltip<>(b, true, p
                            .component(MekanismDataComponents.EJECTOR, AttachedEjector.DEFAULT)
                            .component(MekanismDataComponents.SIDE_CONFIG, AttachedSideConfig.ELECTRIC_MACHINE)
                            )).forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                            .addEnergy().build()));

    /**
     * Same item setup as the spatial anchor: default ejector, electric-machine side config, one
     * energy slot.
     */
    public static final BlockRegistryObject<BlockTileModel<AntiGravBlockEntity, Machine<AntiGravBlockEntity>>, ItemBlockTooltip<BlockTileModel<AntiGravBlockEntity, Machine<AntiGravBlockEntity>>>> ANTI_GRAV =
            BLOCKS.register("anti_grav", () -> new BlockTileModel<>(FNBlockTypes.ANTI_GRAV, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())),
                    (b, p) -> new ItemBlockTooltip<>(b, true, p
                            .component(MekanismDataComponents.EJECTOR, AttachedEjector.DEFAULT)
                            .component(MekanismDataComponents.SIDE_CONFIG, AttachedSideConfig.ELECTRIC_MACHINE)
                    )).forItemHolder(holder -> holder.addAttachmentOnlyContainers(ContainerType.ITEM, () -> ItemSlotsBuilder.builder()
                            .addEnergy().build()));

    /**
     * The registerBlock helper gives a plain tooltip item with no default components and no item
     * containers.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayStructuralBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArrayStructuralBlockEntity>>> THRUSTER_ARRAY_STRUCTURAL =
            registerBlock("thruster_array_structural", () -> new BlockBasicMultiblock<>(FNBlockTypes.THRUSTER_ARRAY_STRUCTURAL, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));

    /**
     * Goes through the same helper as the structural block, so its stack has no preset components
     * or containers. It differs only in its name and in the block type passed in.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayControllerBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArrayControllerBlockEntity>>> THRUSTER_ARRAY_CONTROLLER =
            registerBlock("thruster_array_controller", () -> new BlockBasicMultiblock<>(FNBlockTypes.THRUSTER_ARRAY_CONTROLLER, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));


    /**
     * Built the same way as the controller: a BlockBasicMultiblock with a steel map colour and a
     * plain tooltip item.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArraySubControllerBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArraySubControllerBlockEntity>>> THRUSTER_ARRAY_SUBCONTROLLER =
            registerBlock("thruster_array_subcontroller", () -> new BlockBasicMultiblock<>(FNBlockTypes.THRUSTER_ARRAY_SUBCONTROLLER, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));


    /**
     * The item assists placement next to other thrusters.
     */
    public static final BlockRegistryObject<IonThrusterBlock, IonThrusterBlockItem> ION_THRUSTER = BLOCKS.register("ion_thruster", () -> new IonThrusterBlock(FNBlockTypes.ION_THRUSTER), IonThrusterBlockItem::new);

    /**
     * The three alignment entries share one block-entity class in their generic type and differ
     * only in their registry name and in the FNBlockTypes constant handed to the block.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayCenterOfMassAlignmentBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArrayCenterOfMassAlignmentBlockEntity>>> THRUSTER_ARRAY_ALIGNMENT_X =
            registerBlock("thruster_array_alignment_x", () -> new BlockBasicMultiblock<>(FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_X, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));
    /**
     * Same construction as the entry above, with its own name and type.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayCenterOfMassAlignmentBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArrayCenterOfMassAlignmentBlockEntity>>> THRUSTER_ARRAY_ALIGNMENT_Y =
            registerBlock("thruster_array_alignment_y", () -> new BlockBasicMultiblock<>(FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_Y, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));
    /**
     * Same construction again, with the third name and type.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayCenterOfMassAlignmentBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArrayCenterOfMassAlignmentBlockEntity>>> THRUSTER_ARRAY_ALIGNMENT_Z =
            registerBlock("thruster_array_alignment_z", () -> new BlockBasicMultiblock<>(FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_Z, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));

    /**
     * A custom block class still fits registerBlock, because the helper only needs something that
     * is both a Block and an IHasDescription.
     */
    public static final BlockRegistryObject<StabilizerBlock, ItemBlockTooltip<StabilizerBlock>> STABILIZER =
            registerBlock("stabilizer", () -> new StabilizerBlock(FNBlockTypes.STABILIZER));
    /**
     * registerMachine gives this a steel BlockTileModel. Unlike SPATIAL_ANCHOR and ANTI_GRAV,
     * which are the same kind of block, its item gets no default ejector, no side config and no
     * energy slot.
     */
    public static final BlockRegistryObject<BlockTileModel<InertiaDampenerBlockEntity, Machine<InertiaDampenerBlockEntity>>, ItemBlockTooltip<BlockTileModel<InertiaDampenerBlockEntity, Machine<InertiaDampenerBlockEntity>>>> INERTIA_DAMPENER =
            registerMachine("inertia_dampener", FNBlockTypes.INERTIA_DAMPENER);
    /**
     * Registered through registerBlock with its own block class, so the item is a plain tooltip
     * item from the default properties.
     */
    public static final BlockRegistryObject<FluxTetherBlock, ItemBlockTooltip<FluxTetherBlock>> FLUX_TETHER =
            registerBlock("flux_tether", () -> new FluxTetherBlock(FNBlockTypes.FLUX_TETHER));
    /**
     * Same helper and item as the tether above, under its own name.
     */
    public static final BlockRegistryObject<FluxTetherLinkBlock, ItemBlockTooltip<FluxTetherLinkBlock>> FLUX_TETHER_LINK =
            registerBlock("flux_tether_link", () -> new FluxTetherLinkBlock(FNBlockTypes.FLUX_TETHER_LINK));
    /**
     * Machine entry: registerMachine supplies the block class, the map colour and a plain item, so
     * only the name and the type change here.
     */
    public static final BlockRegistryObject<BlockTileModel<DaemonProtocolBlockEntity, Machine<DaemonProtocolBlockEntity>>, ItemBlockTooltip<BlockTileModel<DaemonProtocolBlockEntity, Machine<DaemonProtocolBlockEntity>>>> DAEMON_PROTOCOL =
            registerMachine("daemon_protocol", FNBlockTypes.DAEMON_PROTOCOL);
    /**
     * Machine entry with the same helper path as the one above.
     */
    public static final BlockRegistryObject<BlockTileModel<ForcefieldEmitterBlockEntity, Machine<ForcefieldEmitterBlockEntity>>, ItemBlockTooltip<BlockTileModel<ForcefieldEmitterBlockEntity, Machine<ForcefieldEmitterBlockEntity>>>> FORCEFIELD_EMITTER =
            registerMachine("forcefield_emitter", FNBlockTypes.FORCEFIELD_EMITTER);
    /**
     * Machine entry with the same helper path as the ones above.
     */
    public static final BlockRegistryObject<BlockTileModel<ForcefieldHarmonizerBlockEntity, Machine<ForcefieldHarmonizerBlockEntity>>, ItemBlockTooltip<BlockTileModel<ForcefieldHarmonizerBlockEntity, Machine<ForcefieldHarmonizerBlockEntity>>>> FORCEFIELD_HARMONIZER =
            registerMachine("forcefield_harmonizer", FNBlockTypes.FORCEFIELD_HARMONIZER);
    /**
     * Machine entry with the same helper path as the ones above.
     */
    public static final BlockRegistryObject<BlockTileModel<CloakGeneratorBlockEntity, Machine<CloakGeneratorBlockEntity>>, ItemBlockTooltip<BlockTileModel<CloakGeneratorBlockEntity, Machine<CloakGeneratorBlockEntity>>>> CLOAK_GENERATOR =
            registerMachine("cloak_generator", FNBlockTypes.CLOAK_GENERATOR);
    /**
     * Machine entry with the same helper path as the ones above.
     */
    public static final BlockRegistryObject<BlockTileModel<AssemblyTerminalBlockEntity, Machine<AssemblyTerminalBlockEntity>>, ItemBlockTooltip<BlockTileModel<AssemblyTerminalBlockEntity, Machine<AssemblyTerminalBlockEntity>>>> ASSEMBLY_TERMINAL =
            registerMachine("assembly_terminal", FNBlockTypes.ASSEMBLY_TERMINAL);
    /**
     * Uses the default tooltip item from registerBlock, while the port below registers its own
     * item class directly.
     */
    public static final BlockRegistryObject<ConduitConnectorBlock, ItemBlockTooltip<ConduitConnectorBlock>> CONDUIT_CONNECTOR =
            registerBlock("conduit_connector", () -> new ConduitConnectorBlock(FNBlockTypes.CONDUIT_CONNECTOR));
    /**
     * The port's item places the port facing the block it is used on.
     */
    public static final BlockRegistryObject<ConduitPortBlock, ConduitPortBlockItem> CONDUIT_PORT =
            BLOCKS.register("conduit_port", () -> new ConduitPortBlock(FNBlockTypes.CONDUIT_PORT), (block, properties) -> new ConduitPortBlockItem());


    // Boosters
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_BASIC = registerBooster(FNBlockTypes.THRUSTER_ARRAY_BOOSTER_BASIC);
    /**
     * Each booster type needs a distinct base tier, since the registry name is built from it. Two
     * types sharing a tier would collide on the same name.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_ADVANCED = registerBooster(FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ADVANCED);
    /**
     * Goes through registerBooster, so both its map colour and its name come from the base tier of
     * the type's AttributeTier.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_ELITE = registerBooster(FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ELITE);
    /**
     * Same path as the other boosters. Its base tier must differ from the other four, or the name
     * would repeat.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_ULTIMATE = registerBooster(FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ULTIMATE);
    /**
     * Last of the five booster entries. Each one derives its name the same way, so all five base
     * tiers must stay distinct.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_CREATIVE = registerBooster(FNBlockTypes.THRUSTER_ARRAY_BOOSTER_CREATIVE);

    /**
     * The type must carry an AttributeTier, because the lookup result is dereferenced without a
     * check. The tier here only sets the map colour, and the name is derived again from the type.
     */
    private static BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> registerBooster(BlockTypeTile<ThrusterArrayBoosterBlockEntity> type) {
        // This local is captured by the block supplier below, so the colour lambda uses it when
        // the block is built instead of looking up the type again.
        ITier tier = type.get(AttributeTier.class).tier();
        // The name becomes the prefix plus the tier's lower-case name, so the advanced type
        // registers as thruster_array_booster_advanced.
        return registerTieredBlock(type, "thruster_array_booster_",
                () -> new BlockBasicMultiblock<>(type, p -> p.mapColor(tier.getBaseTier().getMapColor())),
                ItemBlockBooster::new);
    }



    /**
     * Resolves the tier from the type's AttributeTier and delegates. The type must carry that
     * attribute.
     */
    private static <BLOCK extends Block & IHasDescription, ITEM extends BlockItem> BlockRegistryObject<BLOCK, ITEM> registerTieredBlock(BlockType type, String prefix, Supplier<? extends BLOCK> block,
                                                                                                                                                     BiFunction<BLOCK, Item.Properties, ITEM> itemCreator) {
        ITier tier = type.get(AttributeTier.class).tier();
        // Java picks the ITier overload from the static type of tier, so this call hands off to
        // the other method rather than calling itself again.
        return registerTieredBlock(tier, prefix, block, itemCreator);
    }

    /**
     * Both overloads end here. The block supplier and the item creator go to BLOCKS.register
     * unchanged, and only the name is built. The name uses the tier's base tier, not the tier
     * object itself.
     */
    private static <BLOCK extends Block & IHasDescription, ITEM extends BlockItem> BlockRegistryObject<BLOCK, ITEM> registerTieredBlock(ITier tier, String prefix, Supplier<? extends BLOCK> block,
                                                                                                                                                     BiFunction<BLOCK, Item.Properties, ITEM> itemCreator) {
        // The prefix is used as given, so it must end with its own separator, as in
        // "thruster_array_booster_".
        return BLOCKS.register(prefix + tier.getBaseTier().getLowerName(), block, itemCreator);
    }

    /**
     * Every machine registered this way is a BlockTileModel with a steel map colour and a plain
     * tooltip item. Entries that need preset components or containers on the stack must call
     * BLOCKS.register themselves, as SPATIAL_ANCHOR does.
     */
    private static <TILE extends TileEntityMekanism> BlockRegistryObject<BlockTileModel<TILE, Machine<TILE>>, ItemBlockTooltip<BlockTileModel<TILE, Machine<TILE>>>> registerMachine(String name, Machine<TILE> type) {
        // The block is built only when the register calls this supplier, so the type is captured
        // here and read at that point.
        return registerBlock(name, () -> new BlockTileModel<>(type, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));
    }

    /**
     * Registers under the exact name given, paired with a tooltip item built from the default
     * properties only.
     */
    private static <BLOCK extends Block & IHasDescription> BlockRegistryObject<BLOCK, ItemBlockTooltip<BLOCK>> registerBlock(String name, Supplier<? extends BLOCK> blockCreator) {
        // The item lambda takes the properties the register hands in and adds nothing to them. The
        // direct registrations above instead chain component calls onto those properties before
        // building their items.
        return BLOCKS.register(name, blockCreator, (block, properties) -> new ItemBlockTooltip<>(block, properties));
    }
}

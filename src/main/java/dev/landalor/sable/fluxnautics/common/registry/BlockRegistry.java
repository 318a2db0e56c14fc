package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlock;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.holomap.HoloBlock;
import dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayStructuralBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.items.ItemBlockBooster;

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

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BlockRegistry {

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
            BLOCKS.register("field_drive", () -> new FieldDriveBlock(BlockTypeRegistry.FIELD_DRIVE),
                    (b, p) -> new ItemBlockTooltip<>(b, true, p
                            .component(MekanismDataComponents.RADIUS, 1000)
                            .component(DataComponents.IMPULSE_MULT, 2d)
                            .component(DataComponents.IMPULSE_VEC_X, 1d)
                            .component(DataComponents.IMPULSE_VEC_Y, 0d)
                            .component(DataComponents.IMPULSE_VEC_Z, 0d)
                            .component(DataComponents.IS_GLOBAL, false)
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
            BLOCKS.register("spatial_anchor", () -> new BlockTileModel<>(BlockTypeRegistry.SPATIAL_ANCHOR, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())),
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
            BLOCKS.register("anti_grav", () -> new BlockTileModel<>(BlockTypeRegistry.ANTI_GRAV, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())),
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
            registerBlock("thruster_array_structural", () -> new BlockBasicMultiblock<>(BlockTypeRegistry.THRUSTER_ARRAY_STRUCTURAL, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));

    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayControllerBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArrayControllerBlockEntity>>> THRUSTER_ARRAY_CONTROLLER =
            registerBlock("thruster_array_controller", () -> new BlockBasicMultiblock<>(BlockTypeRegistry.THRUSTER_ARRAY_CONTROLLER, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));


    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArraySubControllerBlockEntity>, ItemBlockTooltip<BlockBasicMultiblock<ThrusterArraySubControllerBlockEntity>>> THRUSTER_ARRAY_SUBCONTROLLER =
            registerBlock("thruster_array_subcontroller", () -> new BlockBasicMultiblock<>(BlockTypeRegistry.THRUSTER_ARRAY_SUBCONTROLLER, p -> p.mapColor(BlockResourceInfo.STEEL.getMapColor())));


    /**
     * Uses the register's default item, a plain BlockItem rather than a tooltip item.
     */
    public static final BlockRegistryObject<IonThrusterBlock, BlockItem> ION_THRUSTER = BLOCKS.register("ion_thruster", () -> new IonThrusterBlock(BlockTypeRegistry.ION_THRUSTER));


    // Boosters
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_BASIC = registerBooster(BlockTypeRegistry.THRUSTER_ARRAY_BOOSTER_BASIC);
    /**
     * Each booster type needs a distinct base tier, since the registry name is built from it. Two
     * types sharing a tier would collide on the same name.
     */
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_ADVANCED = registerBooster(BlockTypeRegistry.THRUSTER_ARRAY_BOOSTER_ADVANCED);
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_ELITE = registerBooster(BlockTypeRegistry.THRUSTER_ARRAY_BOOSTER_ELITE);
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_ULTIMATE = registerBooster(BlockTypeRegistry.THRUSTER_ARRAY_BOOSTER_ULTIMATE);
    public static final BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> THRUSTER_ARRAY_BOOSTER_CREATIVE = registerBooster(BlockTypeRegistry.THRUSTER_ARRAY_BOOSTER_CREATIVE);

    /**
     * The type must carry an AttributeTier, because the lookup result is dereferenced without a
     * check. The tier here only sets the map colour, and the name is derived again from the type.
     */
    private static BlockRegistryObject<BlockBasicMultiblock<ThrusterArrayBoosterBlockEntity>, ItemBlockBooster> registerBooster(BlockTypeTile<ThrusterArrayBoosterBlockEntity> type) {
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
    private static <BLOCK extends Block & IHasDescription, ITEM extends BlockItem> BlockRegistryObject<BLOCK, ITEM> registerTieredBlock(BlockType type, String append, Supplier<? extends BLOCK> block,
                                                                                                                                                     BiFunction<BLOCK, Item.Properties, ITEM> itemCreator) {
        ITier tier = type.get(AttributeTier.class).tier();
        return registerTieredBlock(tier, append, block, itemCreator);
    }

    private static <BLOCK extends Block & IHasDescription, ITEM extends BlockItem> BlockRegistryObject<BLOCK, ITEM> registerTieredBlock(ITier tier, String append, Supplier<? extends BLOCK> block,
                                                                                                                                                     BiFunction<BLOCK, Item.Properties, ITEM> itemCreator) {
        // The prefix is used as given, so it must end with its own separator, as in
        // "thruster_array_booster_".
        return BLOCKS.register(append + tier.getBaseTier().getLowerName(), block, itemCreator);
    }

    /**
     * Registers under the exact name given, paired with a tooltip item built from the default
     * properties only.
     */
    private static <BLOCK extends Block & IHasDescription> BlockRegistryObject<BLOCK, ItemBlockTooltip<BLOCK>> registerBlock(String name, Supplier<? extends BLOCK> blockCreator) {
        return BLOCKS.register(name, blockCreator, (block, properties) -> new ItemBlockTooltip<>(block, properties));
    }
}

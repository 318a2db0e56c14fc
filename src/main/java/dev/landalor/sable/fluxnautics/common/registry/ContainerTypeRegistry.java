/*
 * Registers the menu types for the thruster array controller, field drive, spatial anchor and
 * anti-grav block in a deferred register under the fluxnautics namespace. Each menu is bound to
 * its block from BlockRegistry and to its block entity class. These holders are what the withGui
 * suppliers in BlockTypeRegistry return. Only the thruster array and field drive menus set an
 * offset; the other two keep the builder's default.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeDeferredRegister;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

/**
 * Menu / container type registrations for Fluxnautics screens.
 */
public class ContainerTypeRegistry {

    /**
     * This must stay above the entries, because static fields initialize in textual order. If it
     * were placed after them, it would still be null when custom is called.
     */
    public static final ContainerTypeDeferredRegister CONTAINER_TYPES = new ContainerTypeDeferredRegister("fluxnautics");

    /** Thruster Array GUI (controller). */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<ThrusterArrayControllerBlockEntity>> THRUSTER_ARRAY =
            CONTAINER_TYPES.custom(BlockRegistry.THRUSTER_ARRAY_CONTROLLER, ThrusterArrayControllerBlockEntity.class)
                    .offset(45, 32)
                    .build();

    /** Field Drive GUI. */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<FieldDriveBlockEntity>> FIELD_DRIVE =
            CONTAINER_TYPES.custom(BlockRegistry.FIELD_DRIVE, FieldDriveBlockEntity.class)
                    .offset(0, 5)
                    .build();

    /** Spatial Anchor GUI. */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<SpatialAnchorBlockEntity>> SPATIAL_ANCHOR =
            CONTAINER_TYPES.custom(BlockRegistry.SPATIAL_ANCHOR, SpatialAnchorBlockEntity.class)
                    .build();

    /** Anti Grav Block GUI. */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<AntiGravBlockEntity>> ANTI_GRAV =
            CONTAINER_TYPES.custom(BlockRegistry.ANTI_GRAV, AntiGravBlockEntity.class)
                    .build();

}

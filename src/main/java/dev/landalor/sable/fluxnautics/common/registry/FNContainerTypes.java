/*
 * Declares the menu types for the mod's machine screens through a Mekanism container-type register
 * under the fluxnautics namespace. Most entries pair a block from FNBlocks with its block-entity
 * class via custom(...).build(), which gives a MekanismTileContainer typed to that block entity.
 * Some of them add offset(x, y) before build(). The forcefield emitter instead uses register with
 * its own container factory. As with any deferred register, nothing here exists in the game until
 * CONTAINER_TYPES is registered on the mod event bus.
 */
package dev.landalor.sable.fluxnautics.common.registry;

import dev.landalor.sable.fluxnautics.common.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.cloak.CloakGeneratorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.field.FieldDriveBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldEmitterContainer;
import dev.landalor.sable.fluxnautics.common.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer.StabilizerBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayControllerBlockEntity;

import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.registration.impl.ContainerTypeDeferredRegister;
import mekanism.common.registration.impl.ContainerTypeRegistryObject;

public class FNContainerTypes {
    /**
     * Declared before every entry because static fields initialize in source order; if it were
     * moved below them, each custom(...) call would see a null register and class loading would
     * fail with a NullPointerException.
     */
    public static final ContainerTypeDeferredRegister CONTAINER_TYPES =
            new ContainerTypeDeferredRegister("fluxnautics");

    /**
     * offset(45, 32) hands a layout offset to the container builder, while entries without an
     * offset call keep the builder's default; the assembly terminal repeats this exact pair, and
     * the stabilizer and conduit connector share (45, 92).
     */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<ThrusterArrayControllerBlockEntity>> THRUSTER_ARRAY =
            CONTAINER_TYPES.custom(FNBlocks.THRUSTER_ARRAY_CONTROLLER, ThrusterArrayControllerBlockEntity.class)
                    .offset(45, 32).build();

    public static final ContainerTypeRegistryObject<MekanismTileContainer<FieldDriveBlockEntity>> FIELD_DRIVE =
            CONTAINER_TYPES.custom(FNBlocks.FIELD_DRIVE, FieldDriveBlockEntity.class)
                    .offset(0, 5).build();

    /**
     * No offset call, so this menu uses the builder's default offset, as do the anti-grav and
     * cloak generator entries.
     */
    public static final ContainerTypeRegistryObject<MekanismTileContainer<SpatialAnchorBlockEntity>> SPATIAL_ANCHOR =
            CONTAINER_TYPES.custom(FNBlocks.SPATIAL_ANCHOR, SpatialAnchorBlockEntity.class).build();

    public static final ContainerTypeRegistryObject<MekanismTileContainer<AntiGravBlockEntity>> ANTI_GRAV =
            CONTAINER_TYPES.custom(FNBlocks.ANTI_GRAV, AntiGravBlockEntity.class).build();

    public static final ContainerTypeRegistryObject<MekanismTileContainer<ForcefieldHarmonizerBlockEntity>> FORCEFIELD_HARMONIZER =
            CONTAINER_TYPES.custom(FNBlocks.FORCEFIELD_HARMONIZER, ForcefieldHarmonizerBlockEntity.class)
                    .offset(30, 74)
                    .build();

    /**
     * Built with register and ForcefieldEmitterContainer::configContainer rather than the custom
     * builder, so this menu's type is ForcefieldEmitterContainer, created by that factory, and not
     * a generic MekanismTileContainer.
     */
    public static final ContainerTypeRegistryObject<ForcefieldEmitterContainer> FORCEFIELD_EMITTER =
            CONTAINER_TYPES.register(FNBlocks.FORCEFIELD_EMITTER, ForcefieldEmitterContainer::configContainer);

    public static final ContainerTypeRegistryObject<MekanismTileContainer<CloakGeneratorBlockEntity>> CLOAK_GENERATOR =
            CONTAINER_TYPES.custom(FNBlocks.CLOAK_GENERATOR, CloakGeneratorBlockEntity.class).build();

    public static final ContainerTypeRegistryObject<MekanismTileContainer<StabilizerBlockEntity>> STABILIZER =
            CONTAINER_TYPES.custom(FNBlocks.STABILIZER, StabilizerBlockEntity.class)
                    .offset(45, 92)
                    .build();

    public static final ContainerTypeRegistryObject<MekanismTileContainer<AssemblyTerminalBlockEntity>> ASSEMBLY_TERMINAL =
            CONTAINER_TYPES.custom(FNBlocks.ASSEMBLY_TERMINAL, AssemblyTerminalBlockEntity.class)
                    .offset(45, 32)
                    .build();

    public static final ContainerTypeRegistryObject<MekanismTileContainer<ConduitConnectorBlockEntity>> CONDUIT_CONNECTOR =
            CONTAINER_TYPES.custom(FNBlocks.CONDUIT_CONNECTOR, ConduitConnectorBlockEntity.class)
                    .offset(45, 92)
                    .build();

}

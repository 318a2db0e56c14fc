/*
 * Tests a thruster array multiblock built inside a physics sub-level. Setup places a controller
 * with structural, basic booster, X-alignment and sub-controller blocks and two downward ion
 * thrusters, then fills it with energy and a test fuel. The tests drive thrust in several ways:
 * redstone, the group settings packet, the array screen's add-group button, configurator
 * right-clicks, and computer methods called through Mekanism's FactoryRegistry. After ticking,
 * they read the propulsion force group's recorded point forces, the energy and fuel spent, and the
 * group state. The expected per-thruster force comes from impulse. A last test checks that the
 * client copy of the thruster data follows a thruster that moved on the server.
 */
package dev.landalor.fluxnautics.thruster;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.client.gui.GuiThrusterArrayScreen;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.network.packets.PacketUpdateGroupSettings;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup.PointForce;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datamaps.IMekanismDataMapTypes;
import mekanism.api.datamaps.chemical.ChemicalFuel;
import mekanism.client.ClientRegistrationUtil;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.integration.computer.ComputerException;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ThrusterArrayTest {
    ModLoaderExample loader;
    ServerSubLevel ship;
    BlockPos controllerPos;
    ThrusterArrayControllerBlockEntity controller;

    @BeforeEach
    void buildArrayOnShip() throws Exception {
        loader = ModLoaderExample.boot();
        // A new sub-level allocated with a default Pose3d; the controller goes at its plot's
        // centre block, and the other parts sit around it.
        ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos c = controllerPos = ship.getPlot().getCenterBlock();
        put(c, FNBlocks.THRUSTER_ARRAY_CONTROLLER.get().defaultBlockState());
        put(c.east(), FNBlocks.THRUSTER_ARRAY_STRUCTURAL.get().defaultBlockState());
        put(c.west(), FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC.get().defaultBlockState());
        put(c.south(), FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X.get().defaultBlockState());
        put(c.north(), FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER.get().defaultBlockState());
        // Exhaust down, so it pushes the ship up.
        put(c.below(), FNBlocks.ION_THRUSTER.get().defaultBlockState().setValue(IonThrusterBlock.FACING, Direction.DOWN));
        put(c.below().east(), FNBlocks.ION_THRUSTER.get().defaultBlockState().setValue(IonThrusterBlock.FACING, Direction.DOWN));
        // One tick lets the multiblock form before the controller is fetched and checked.
        tick(1);
        controller = (ThrusterArrayControllerBlockEntity) loader.level.getBlockEntity(c);
        assertTrue(controller.getMultiblock().isFormed(), "array forms");
        Chemical fuel = new Chemical(ResourceLocation.fromNamespaceAndPath("test", "fuel"));
        // Gives the test chemical a fuel entry in Mekanism's data map so the array can burn it.
        fuel.setData(IMekanismDataMapTypes.INSTANCE.chemicalFuel(), new ChemicalFuel(1, 100));
        // Far more energy than the tests spend, and 10,000 units of fuel.
        controller.getEnergyContainers(null).getFirst().insert(1_000_000_000L, Action.EXECUTE, AutomationType.EXTERNAL);
        controller.getChemicalTanks(null).getFirst().insert(new ChemicalStack(fuel, 10_000), Action.EXECUTE, AutomationType.EXTERNAL);
    }

    /**
     * Writes through the plot's embedded level accessor with flag 3, Minecraft's notify-neighbours
     * plus send-to-clients combination.
     */
    void put(BlockPos pos, BlockState state) {
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, state, 3);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            loader.tick();
        }
    }

    /**
     * Recorded point forces in the PROPULSION group; each test reads them after ticking.
     */
    List<PointForce> forces() {
        return ship.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get()).getRecordedPointForces();
    }

    /** Impulse of one thruster for one physics substep at the given thrust level. */
    static double impulse(double thrust) {
        // For thrust 5 this is 5 × V × 0.05 / 4 = 0.0625 × V, where V is the config's value-one
        // setting; two merged thrusters give twice that.
        return thrust * FluxnauticsConfig.common.thrusterArrayThrustValueOne.get() * 0.05 / 4;
    }

    @Test
    void redstonePacketAndComputerDriveTheThrustOnTheShip() throws Exception {
        ThrusterArrayMultiblockData array = controller.getMultiblock();
        // The basic booster gives a budget of 4, and the X aligner gives an alignment budget of
        // (1, 0, 0).
        assertEquals(4.0, array.thrusters.thrustBudget, "basic booster budget");
        assertEquals(new Vector3d(1, 0, 0), array.thrusters.alignmentBudget);
        assertEquals(2, array.thrusters.thrusterMap.size());
        tick(12);
        assertTrue(forces().isEmpty(), "no signal, no force");

        // Redstone on the controller: full signal is 1 + budget. Merged group: one force for both thrusters.
        put(controllerPos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(12);
        assertEquals(1, forces().size());
        // A full signal of 15 maps to level 5 (1 + the budget of 4), so the one merged force is 2
        // × impulse(5).
        assertEquals(2 * impulse(5), forces().getFirst().force().y(), 1e-9);
        long energyBefore = energy();
        long fuelBefore = controller.getChemicalInTank(0).getAmount();
        tick(1);
        // 120 × 2 thrusters × level 5 = 1200 joules in one tick, and 2 × 5 = 10 fuel.
        assertEquals(120 * 2 * 5, energyBefore - energy(), "joules per thruster and thrust level");
        assertEquals(2 * 5, fuelBefore - controller.getChemicalInTank(0).getAmount(), "fuel per thruster and thrust level");

        // The group window's packet turns merged forces off: each thruster pushes on its own, its
        // point pulled along X (the X aligner's budget) onto the centre of mass.
        CompoundTag off = new CompoundTag();
        off.putBoolean("merged_forces", false);
        // Group index 0, setting key merged_forces, with the new value carried in the tag.
        new PacketUpdateGroupSettings(controllerPos, 0, "merged_forces", off).handle(Payloads.from(player()));
        tick(12);
        assertEquals(2, forces().size());
        Vector3dc com = ship.getMassTracker().getCenterOfMass();
        for (PointForce force : forces()) {
            assertEquals(impulse(5), force.force().y(), 1e-9);
            assertEquals(com.x(), force.point().x(), 1e-9);
            // Thrusters sit at y - 1, so y - 0.5 is the height of their block centres.
            assertEquals(controllerPos.getY() - 0.5, force.point().y(), 1e-9);
        }

        // A computer takes the group and sets it to 2; redstone no longer counts.
        FactoryRegistry.callMethod(array, "setGroupThrust", 0, 2.0);
        tick(2);
        assertEquals(2.0, (Double) FactoryRegistry.callMethod(array, "getGroupThrust", 0));
        // Merging is still off, so there are two forces; the first shows level 2.
        assertEquals(impulse(2), forces().getFirst().force().y(), 1e-9);
    }

    @Test
    void subControllerSideDrivesAGroupAddedInTheWindowAndEnergyShortfallScalesIt() throws Exception {
        ThrusterArrayMultiblockData array = controller.getMultiblock();
        ServerPlayer player = player();
        // The array window's "add group" button sends its packet, which the server handles.
        Minecraft mc = Minecraft.getInstance();
        // Installs a client player so the screen's button has a connection to record payloads on;
        // the finally block clears it so other tests don't see it.
        mc.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY), player.getGameProfile(), new ClientPacketListener());
        try {
            MekanismTileContainer<ThrusterArrayControllerBlockEntity> menu = new MekanismTileContainer<>(FNContainerTypes.THRUSTER_ARRAY, 0, player.getInventory(), controller);
            GuiThrusterArrayScreen screen = (GuiThrusterArrayScreen) ClientRegistrationUtil.getScreen(FNContainerTypes.THRUSTER_ARRAY)
                    .create(menu, player.getInventory(), Component.literal("Thruster Array"));
            screen.init(400, 300);
            // Finds the add-group button by its translation key among the screen's children.
            MekanismButton add = screen.children().stream().filter(MekanismButton.class::isInstance).map(MekanismButton.class::cast)
                    .filter(b -> b.getMessage().getContents() instanceof TranslatableContents t && t.key().equals("gui.fluxnautics.button.add_group"))
                    .findFirst().orElseThrow();
            // A left click one pixel inside the button's corner.
            add.mouseClicked(add.getX() + 1, add.getY() + 1, 0);
            List<CustomPacketPayload> sent = mc.player.connection.getSentPayloads();
            // Exactly one payload is sent, and it is handled on the server as the real one would
            // be.
            assertEquals(1, sent.size());
            ((PacketUpdateGroupSettings) sent.getFirst()).handle(Payloads.from(player));
        } finally {
            mc.player = null;
        }
        assertEquals(2, array.thrusters.groups.size());
        // The configurator on a thruster and on the sub-controller's top side moves both to group 1.
        BlockPos thruster = controllerPos.below().east();
        BlockPos sub = controllerPos.north();
        loader.level.getCapability(Capabilities.CONFIGURABLE, thruster, Direction.UP).onRightClick(player);
        loader.level.getCapability(Capabilities.CONFIGURABLE, sub, Direction.UP).onRightClick(player);
        // Group members are stored as offsets from the controller, so only the east thruster
        // appears in group 1; the sub-controller click doesn't add a block to it.
        assertEquals(Set.of(thruster.subtract(controllerPos)), array.thrusters.groups.get(1).thrusters);

        // Redstone beside the sub-controller drives group 1 only, which is why group 0 stays at 0.
        put(sub.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(12);
        assertEquals(5.0, array.thrusters.groups.get(1).thrustLevel);
        assertEquals(0.0, array.thrusters.groups.get(0).thrustLevel);
        assertEquals(1, forces().size());
        assertEquals(impulse(5), forces().getFirst().force().y(), 1e-9);
        // Checks to within one block, centred on the thruster's own column.
        assertEquals(thruster.getX() + 0.5, forces().getFirst().point().x(), 1.0);

        // Half the energy a tick needs gives half the thrust and burns fuel for that (2.5 rounds
        // to 3); none gives none.
        controller.getEnergyContainers(null).getFirst().setEnergy(120 * 5 / 2);
        long fuelBefore = controller.getChemicalInTank(0).getAmount();
        tick(1);
        assertEquals(2.5, array.thrusters.groups.get(1).realThrustLevel, 1e-9);
        assertEquals(3, fuelBefore - controller.getChemicalInTank(0).getAmount());
        // The 300 joules are spent, so the next tick has no energy and produces no thrust.
        tick(1);
        assertEquals(0.0, array.thrusters.groups.get(1).realThrustLevel);
        // Full energy but fuel for 2 of the 5 levels gives a thrust of 2.
        controller.getEnergyContainers(null).getFirst().setEnergy(120 * 5);
        // Leaves two units of fuel while energy is enough for all five levels.
        controller.getChemicalTanks(null).getFirst().setStack(controller.getChemicalInTank(0).copyWithAmount(2));
        tick(1);
        assertEquals(2.0, array.thrusters.groups.get(1).realThrustLevel, 1e-9);

        // Deleting the group from its window puts its thruster back in group 0.
        new PacketUpdateGroupSettings(controllerPos, 1, "delete", new CompoundTag()).handle(Payloads.from(player));
        assertEquals(1, array.thrusters.groups.size());
        assertTrue(array.thrusters.groups.getFirst().thrusters.contains(thruster.subtract(controllerPos)));
    }

    @Test
    void deletingAGroupMovesLaterGroupsDownAndBulkThrustHoldsWithoutRedstone() throws Exception {
        ThrusterArrayMultiblockData array = controller.getMultiblock();
        // Groups 0 to 2 are created, and the east thruster at (1, -1, 0) is moved to group 2;
        // deleting group 1 then shifts group 2 down to index 1.
        FactoryRegistry.callMethod(array, "ensureGroupsExist", 3);
        FactoryRegistry.callMethod(array, "setThrusterGroup", 1, -1, 0, 2);
        new PacketUpdateGroupSettings(controllerPos, 1, "delete", new CompoundTag()).handle(Payloads.from(player()));
        assertEquals(2, array.thrusters.groups.size());
        assertEquals(Set.of(new BlockPos(1, -1, 0)), array.thrusters.groups.get(1).thrusters);
        // Unmerged, the moved thruster pushes on its own with its new group's thrust.
        FactoryRegistry.callMethod(array, "ensureGroupsExistDetailed", Map.of(1.0, Map.of("merged_forces", false)));
        FactoryRegistry.callMethod(array, "setGroupThrust", 1, 0.4);
        tick(12);
        assertEquals(1, forces().size());
        assertEquals(impulse(0.4), forces().getFirst().force().y(), 1e-9);

        // Group 0 is the controller's redstone group: the bulk call takes it as setGroupThrust does.
        FactoryRegistry.callMethod(array, "setGroupThrustBulk", Map.of(0.0, 0.75, 1.0, 0.75));
        tick(12);
        assertEquals(0.75, (Double) FactoryRegistry.callMethod(array, "getGroupThrust", 0));
        assertEquals(2, forces().size());
        for (PointForce force : forces()) {
            assertEquals(impulse(0.75), force.force().y(), 1e-9);
        }
    }

    @Test
    void computerVectorDriverTiltsThrustAndBadInputIsRefused() throws Exception {
        ThrusterArrayMultiblockData array = controller.getMultiblock();
        // Group 3 doesn't exist, WARP isn't a driver, and the default direct driver accepts no
        // data; each call throws.
        assertThrows(ComputerException.class, () -> FactoryRegistry.callMethod(array, "setGroupThrust", 3, 1.0));
        assertThrows(ComputerException.class, () -> FactoryRegistry.callMethod(array, "ensureGroupsExistDetailed", Map.of(0.0, Map.of("driver", "WARP"))));
        assertThrows(ComputerException.class, () -> FactoryRegistry.callMethod(array, "setGroupDriverData", Map.of(0.0, Map.of("x", 1.0))),
                "the direct driver has no settings");
        FactoryRegistry.callMethod(array, "ensureGroupsExistDetailed", Map.of(0.0, Map.of("driver", "VECTOR", "merged_forces", false)));
        // w isn't one of the vector driver's settings.
        assertThrows(ComputerException.class, () -> FactoryRegistry.callMethod(array, "setGroupDriverData", Map.of(0.0, Map.of("w", 1.0))));
        // Full deflection along +X tilts the upward thrust to 45 degrees, same size.
        FactoryRegistry.callMethod(array, "setGroupDriverData", Map.of(0.0, Map.of("x", 1.0)));
        FactoryRegistry.callMethod(array, "setGroupThrust", 0, 1.0);
        tick(2);
        assertEquals(2, forces().size());
        for (PointForce force : forces()) {
            assertEquals(force.force().y(), force.force().x(), 1e-9);
            // Equal x and y with length impulse(1) mean each component is impulse(1) / √2.
            assertEquals(impulse(1), force.force().length(), 1e-9);
        }
    }

    @Test
    void clientCopyDropsAThrusterThatMovedOnTheServer() {
        ThrusterArrayMultiblockData array = controller.getMultiblock();
        // A client-side copy filled from the server's written tag, the way a sync update would
        // fill it.
        ThrusterArrayMultiblockData.SyncableThrusterData client = new ThrusterArrayMultiblockData.SyncableThrusterData();
        CompoundTag update = new CompoundTag();
        array.thrusters.write(update);
        client.read(update, loader.level.registryAccess());
        // Same count, other place: the east thruster moves to the west side.
        put(controllerPos.below().east(), Blocks.AIR.defaultBlockState());
        put(controllerPos.below().west(), FNBlocks.ION_THRUSTER.get().defaultBlockState().setValue(IonThrusterBlock.FACING, Direction.DOWN));
        tick(2);
        array = controller.getMultiblock();
        // The thruster keys are controller-relative: the west thruster shows as (-1, -1, 0).
        assertEquals(Set.of(new BlockPos(0, -1, 0), new BlockPos(-1, -1, 0)), array.thrusters.thrusterMap.keySet());
        update = new CompoundTag();
        array.thrusters.write(update);
        client.read(update, loader.level.registryAccess());
        // After the second read the client no longer holds the east thruster.
        assertEquals(array.thrusters.thrusterMap.keySet(), client.thrusterMap.keySet());
    }

    long energy() {
        return controller.getEnergyContainers(null).getFirst().getEnergy();
    }

    ServerPlayer player() {
        // A new player with a random id on every call, created but not added to the level.
        return new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "pilot"));
    }

}

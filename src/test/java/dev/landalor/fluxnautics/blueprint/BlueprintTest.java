/*
 * Drives the assembly terminal's blueprint feature across a simulated server and client. One test
 * builds a ship with a firing thruster array on the server and opens the terminal screen on a
 * client copy of that ship. The request the screen sends is handed to the server, and the answer
 * is checked against the ship's mass and recorded propulsion forces, then rendered in the window.
 * The same test checks the saved config and the item's separate copy of it; the others check the
 * window's buttons on a client-only ship and how requests are throttled, range-checked and
 * dropped. The loader and ship fields must be set by a test before put, tick or playerAt are used.
 */
package dev.landalor.fluxnautics.blueprint;

import net.minecraft.client.Minecraft;
import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.client.gui.GuiAssemblyTerminalScreen;
import dev.landalor.fluxnautics.client.gui.element.GuiBlueprintWidget;
import dev.landalor.fluxnautics.client.gui.element.button.GuiTextureToggleButton;
import dev.landalor.fluxnautics.client.gui.element.window.GuiBlueprintTab;
import dev.landalor.fluxnautics.client.gui.element.window.GuiBlueprintWindow;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.AssemblyTerminalBlockEntity;
import dev.landalor.fluxnautics.content.blocks.assembly_terminal.BlueprintConfig;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.blueprint.BlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.RequestBlueprintDataPacket;
import dev.landalor.fluxnautics.network.packets.blueprint.UpdateBlueprintConfigPacket;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.registry.FNDataComponents;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.datamaps.IMekanismDataMapTypes;
import mekanism.api.datamaps.chemical.ChemicalFuel;
import mekanism.client.gui.element.GuiElement;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class BlueprintTest {
    /**
     * Assigned by each server-side test from its own boot, so nothing carries over between tests
     * through these fields.
     */
    ModLoaderExample loader;
    ServerSubLevel ship;

    /**
     * Positions are plot coordinates on the ship, not world coordinates; flag 3 updates neighbours
     * and notifies clients, as a normal placement would.
     */
    void put(BlockPos pos, BlockState state) {
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, state, 3);
    }

    void tick() {
        loader.tick();
    }

    @Test
    void terminalOnAThrustingShipGetsItsBlueprintAndSavesItsSettings() throws Exception {
        loader = ModLoaderExample.boot();
        ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        // A thruster array firing downwards under full redstone.
        BlockPos c = ship.getPlot().getCenterBlock();
        // Controller at the centre, with a structural part, a basic booster and a subcontroller
        // beside it and the ion thruster below it facing down.
        put(c, FNBlocks.THRUSTER_ARRAY_CONTROLLER.get().defaultBlockState());
        put(c.east(), FNBlocks.THRUSTER_ARRAY_STRUCTURAL.get().defaultBlockState());
        put(c.west(), FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC.get().defaultBlockState());
        put(c.north(), FNBlocks.THRUSTER_ARRAY_SUBCONTROLLER.get().defaultBlockState());
        put(c.below(), FNBlocks.ION_THRUSTER.get().defaultBlockState().setValue(IonThrusterBlock.FACING, Direction.DOWN));
        // One tick runs between placing the blocks and reading back the controller's block entity,
        // so the level has processed the new blocks first.
        tick();
        ThrusterArrayControllerBlockEntity controller = (ThrusterArrayControllerBlockEntity) loader.level.getBlockEntity(c);
        // A fuel made only for this test; it is given a chemical-fuel data entry before it goes
        // into the controller's tank.
        Chemical fuel = new Chemical(ResourceLocation.fromNamespaceAndPath("test", "fuel"));
        fuel.setData(IMekanismDataMapTypes.INSTANCE.chemicalFuel(), new ChemicalFuel(1, 100));
        // Energy and fuel go into the first energy container and first chemical tank; the null
        // side asks for the containers without naming a face.
        controller.getEnergyContainers(null).getFirst().insert(1_000_000_000L, Action.EXECUTE, AutomationType.EXTERNAL);
        controller.getChemicalTanks(null).getFirst().insert(new ChemicalStack(fuel, 10_000), Action.EXECUTE, AutomationType.EXTERNAL);
        // The redstone block goes above the controller only after energy and fuel are in.
        put(c.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        BlockPos terminalPos = c.south();
        put(terminalPos, FNBlocks.ASSEMBLY_TERMINAL.defaultState());
        // Twelve ticks let the array fire, so propulsion forces are recorded on the ship before
        // anything asks for the blueprint.
        for (int i = 0; i < 12; i++) tick();

        // The player stands two blocks above the controller, well inside the request range that
        // the last test checks with 10 and 100 blocks.
        ServerPlayer player = playerAt(c.getX(), c.getY() + 2, c.getZ());
        // On the client the engineer opens the terminal and picks the blueprint tab; the screen's tick sends the request.
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        // Registers a client copy of the ship with the client level so the screen can find the
        // terminal there; the returned copy is not needed.
        Payloads.clientCopy(clientLevel, ship);
        Minecraft mc = Minecraft.getInstance();
        // The local player gets its own ClientPacketListener, so the payloads the screen sends
        // collect on it for handOn to pass to the server.
        mc.player = new LocalPlayer(clientLevel, player.getGameProfile(), new ClientPacketListener());
        // The finally block clears the global player and screen so a failed assertion doesn't
        // leave them set for later tests.
        try {
            GuiAssemblyTerminalScreen screen = open(clientLevel, terminalPos, mc.player.getInventory());
            GuiBlueprintWindow window = openBlueprint(screen);
            mc.screen = screen;
            // Twelve container ticks give the screen time to send its request; handOn then runs
            // each sent payload on the server as the server player and empties the client's list.
            for (int i = 0; i < 12; i++) screen.containerTick();
            Payloads.handOn(mc.player.connection, player);
            // Handling the request only queues it; the answer goes out on the next server tick,
            // after the physics step.
            assertTrue(player.connection.getSentPayloads().isEmpty(), "answered only after the physics step");
            tick();
            // Only blueprint answers are kept, since the player's connection may hold other
            // payloads too.
            List<BlueprintDataPacket> answers = player.connection.getSentPayloads().stream()
                    .filter(BlueprintDataPacket.class::isInstance).map(BlueprintDataPacket.class::cast).toList();
            assertEquals(1, answers.size());
            BlueprintDataPacket data = answers.getFirst();
            // The answer must carry the ship's current mass and exactly the propulsion forces
            // recorded in its queued force group, and that list must not be empty.
            assertEquals(ship.getMassTracker().getMass(), data.mass(), 1e-9);
            assertEquals(ship.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get()).getRecordedPointForces(), data.forces().get(ForceGroups.PROPULSION.get()));
            assertFalse(data.forces().get(ForceGroups.PROPULSION.get()).isEmpty());

            // The answer reaches the open screen, and the window shows it.
            data.handle(Payloads.from(null));
            // The answer was handled on the client with a null player, while mc.screen still held
            // the open terminal screen; rendering the window afterwards shows whether the data
            // arrived.
            GuiGraphics graphics = new GuiGraphics(800, 600);
            window.render(graphics, 0, 0, 0);
            // The drawn text must contain the velocity's length with two decimals, for example
            // "Velocity: 0.00 m/s" for a ship at rest; on failure the message lists all the drawn
            // text.
            assertTrue(graphics.getDrawnText().contains(String.format("Velocity: %.2f m/s", data.linearVelocity().length())), graphics.getDrawnText().toString());
        } finally {
            mc.player = null;
            mc.screen = null;
        }

        // The blueprint window's settings are saved on the terminal.
        AssemblyTerminalBlockEntity terminal = (AssemblyTerminalBlockEntity) loader.level.getBlockEntity(terminalPos);
        // Applying the update packet as the server player must leave the terminal holding a config
        // equal to the one sent.
        BlueprintConfig config = new BlueprintConfig(List.of(ResourceLocation.fromNamespaceAndPath("sable", "propulsion")), true, true, true, 45.0, 10.0);
        new UpdateBlueprintConfigPacket(terminalPos, config).handle(Payloads.from(player));
        assertEquals(config, terminal.blueprintConfig);

        // The item form gets its own copy: edits on the terminal, or on one placed from the item, leave the item alone.
        DataComponentMap item = terminal.collectComponents();
        // A block entity placed from the collected components gets the config; changing yaw on the
        // terminal and pitch on the placed copy must leave the item's stored config at 45.0 and
        // 10.0, so none of the three share one config object.
        AssemblyTerminalBlockEntity placed = new AssemblyTerminalBlockEntity(terminalPos.above(), terminal.getBlockState());
        placed.applyComponents(item);
        terminal.blueprintConfig.setYaw(90.0);
        placed.blueprintConfig.setPitch(-10.0);
        assertEquals(new BlueprintConfig(List.of(ResourceLocation.fromNamespaceAndPath("sable", "propulsion")), true, true, true, 45.0, 10.0),
                item.get(FNDataComponents.BLUEPRINT_CONFIG.get()));
    }

    @Test
    void blueprintTabOfTheScreenOpensTheWindowOnAShip() throws Exception {
        // Boot registers the blocks, menus and screens; this test runs only on a client level, so
        // the loader is not kept.
        ModLoaderExample.boot();
        ClientLevel level = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        ClientSubLevel ship = new ClientSubLevelContainer(level).allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.ASSEMBLY_TERMINAL.defaultState(), 3);
        AssemblyTerminalBlockEntity terminal = (AssemblyTerminalBlockEntity) level.getBlockEntity(pos);
        // A local player with no connection is enough to open the screen, and the window must be
        // bound to the ship whose plot holds the terminal.
        GuiBlueprintWindow window = openBlueprint(open(level, pos, new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "engineer"), null).getInventory()));
        assertEquals(ship, window.subLevel);

        // The first side button swaps the blueprint for the settings; the second toggles the bounding box.
        GuiBlueprintWidget blueprint = (GuiBlueprintWidget) window.children().stream().filter(GuiBlueprintWidget.class::isInstance).findFirst().orElseThrow();
        List<GuiTextureToggleButton> buttons = window.children().stream().filter(GuiTextureToggleButton.class::isInstance).map(GuiTextureToggleButton.class::cast).toList();
        assertTrue(blueprint.visible);
        click(buttons.get(0));
        assertFalse(blueprint.visible);
        click(buttons.get(1));
        assertTrue(terminal.blueprintConfig.displayBoundingBox());
    }

    /**
     * Builds the screen directly over a tile container for the terminal at pos with window id 1,
     * and initialises it at 800 by 600 so its children exist before anyone looks for them.
     */
    static GuiAssemblyTerminalScreen open(ClientLevel level, BlockPos pos, Inventory inventory) {
        AssemblyTerminalBlockEntity terminal = (AssemblyTerminalBlockEntity) level.getBlockEntity(pos);
        GuiAssemblyTerminalScreen screen = new GuiAssemblyTerminalScreen(
                new MekanismTileContainer<>(FNContainerTypes.ASSEMBLY_TERMINAL, 1, inventory, terminal), inventory, Component.literal("Terminal"));
        screen.init(800, 600);
        return screen;
    }

    /**
     * Finds the blueprint tab among the screen's children, requires it to be visible, clicks it
     * and returns the first window the screen then holds.
     */
    static GuiBlueprintWindow openBlueprint(GuiAssemblyTerminalScreen screen) {
        GuiBlueprintTab<?> tab = (GuiBlueprintTab<?>) screen.children().stream().filter(GuiBlueprintTab.class::isInstance).findFirst().orElseThrow();
        assertTrue(tab.visible);
        click(tab);
        return (GuiBlueprintWindow) screen.getWindows().getFirst();
    }

    /**
     * Clicks one pixel inside the element's top-left corner with button 0 and requires the element
     * to report the click as handled.
     */
    static void click(GuiElement element) {
        assertTrue(element.mouseClicked(element.getX() + 1, element.getY() + 1, 0));
    }

    /**
     * Counts only blueprint answers among every payload sent to the player.
     */
    long answers(ServerPlayer player) {
        return player.connection.getSentPayloads().stream().filter(BlueprintDataPacket.class::isInstance).count();
    }

    /**
     * The player is added to the level at the given world position so the server's distance check
     * has a real position to measure.
     */
    ServerPlayer playerAt(double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "engineer"));
        player.setPos(x, y, z);
        loader.level.addFreshEntity(player);
        return player;
    }

    @Test
    void requestsAreThrottledRangeCheckedAndDroppedForRemovedShips() throws Exception {
        loader = ModLoaderExample.boot();
        ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos c = ship.getPlot().getCenterBlock();
        put(c, FNBlocks.ASSEMBLY_TERMINAL.defaultState());
        // The near player is 10 blocks south of the terminal and the far one 100; only the near
        // one is inside the request range.
        ServerPlayer near = playerAt(c.getX(), c.getY(), c.getZ() + 10);
        ServerPlayer far = playerAt(c.getX(), c.getY(), c.getZ() + 100);
        RequestBlueprintDataPacket request = new RequestBlueprintDataPacket(ship.getUniqueId());

        // Asked twice before one step: one answer. Asked again within 20 ticks: ignored.
        request.handle(Payloads.from(near));
        // The far player's request is dropped by the range check, so it never gets an answer.
        request.handle(Payloads.from(far));
        tick();
        // This request comes one tick after the first answer, inside the 20-tick throttle, so the
        // count stays at one.
        request.handle(Payloads.from(near));
        tick();
        assertEquals(1, answers(near));
        assertEquals(0, answers(far));
        // After 20 more ticks the throttle has passed, so the next request is answered and the
        // near player has two answers in all.
        for (int i = 0; i < 20; i++) tick();
        request.handle(Payloads.from(near));
        tick();
        assertEquals(2, answers(near));

        // A ship removed before the step gets no answer.
        for (int i = 0; i < 20; i++) tick();
        request.handle(Payloads.from(near));
        // The ship is removed after the request is queued but before the tick that would answer
        // it, so the count stays at two.
        loader.subLevels.removeSubLevel(ship, SubLevelRemovalReason.REMOVED);
        tick();
        assertEquals(2, answers(near));
    }
}

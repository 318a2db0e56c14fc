/*
 * Builds a formed thruster array on a ship sublevel, opens its screen for a client player and
 * checks that group edits made through the screen's widgets reach the array on the server. The
 * client's outgoing payloads collect on its connection, and deliver drains them and handles each
 * one as the server player, so each step can count what a click or key press sent. The shared
 * client player is cleared after each test.
 */
package dev.landalor.fluxnautics.tooltip;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.client.gui.GuiThrusterArrayScreen;
import dev.landalor.fluxnautics.client.gui.element.custom.group.GuiGroupScreen;
import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayControllerBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.network.packets.PacketUpdateGroupSettings;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GroupSettingsScreenTest {
    final Minecraft mc = Minecraft.getInstance();
    /**
     * Must be set before deliver runs, because deliver handles every packet as this player.
     */
    ServerPlayer serverPlayer;

    @AfterEach
    void leaveTheClient() {
        // mc is the process-wide client instance, so a player left on it would leak into the next
        // test.
        mc.player = null;
    }

    /** Delivers to the server what the client sent since the last call; returns how many. */
    int deliver() {
        // The list is copied before the connection's list is cleared, so the packets are still
        // there to handle and count. Every payload is cast to PacketUpdateGroupSettings, so any
        // other kind fails with a ClassCastException.
        List<CustomPacketPayload> sent = List.copyOf(mc.player.connection.getSentPayloads());
        mc.player.connection.getSentPayloads().clear();
        sent.forEach(packet -> ((PacketUpdateGroupSettings) packet).handle(Payloads.from(serverPlayer)));
        return sent.size();
    }

    @Test
    void addingAndRenamingAGroupInTheScreenReachesTheController() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        // The blocks go around the plot's centre: the controller, structural to the east, booster
        // to the west, alignment to the south and a down-facing thruster below.
        BlockPos c = ship.getPlot().getCenterBlock();
        put(ship, c, FNBlocks.THRUSTER_ARRAY_CONTROLLER.get().defaultBlockState());
        put(ship, c.east(), FNBlocks.THRUSTER_ARRAY_STRUCTURAL.get().defaultBlockState());
        put(ship, c.west(), FNBlocks.THRUSTER_ARRAY_BOOSTER_BASIC.get().defaultBlockState());
        put(ship, c.south(), FNBlocks.THRUSTER_ARRAY_ALIGNMENT_X.get().defaultBlockState());
        put(ship, c.below(), FNBlocks.ION_THRUSTER.get().defaultBlockState().setValue(IonThrusterBlock.FACING, Direction.DOWN));
        loader.tick();
        ThrusterArrayControllerBlockEntity controller = (ThrusterArrayControllerBlockEntity) loader.level.getBlockEntity(c);
        ThrusterArrayMultiblockData array = controller.getMultiblock();
        assertTrue(array.isFormed());
        serverPlayer = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "pilot"));
        mc.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY), new GameProfile(UUID.randomUUID(), "pilot"), new ClientPacketListener());

        // The container is built straight around the controller with window id 1, and init at 640
        // by 480 lays out the children that the filters below search.
        GuiThrusterArrayScreen screen = new GuiThrusterArrayScreen(new MekanismTileContainer<>(FNContainerTypes.THRUSTER_ARRAY, 1,
                mc.player.getInventory(), controller), mc.player.getInventory(), Component.literal("Thruster Array"));
        screen.init(640, 480);
        GuiGroupScreen groups = (GuiGroupScreen) screen.children().stream().filter(GuiGroupScreen.class::isInstance).findFirst().orElseThrow();
        // The button is matched by its message string, which in this setup is the raw translation
        // key.
        GuiElement add = screen.children().stream().filter(e -> e instanceof MekanismButton b
                && b.getMessage().getString().equals("gui.fluxnautics.button.add_group")).findFirst().orElseThrow();

        // "Add group" makes group 1 and sends its colour; the panel then shows group 1.
        screen.mouseClicked(add.getX() + 1, add.getY() + 1, 0);
        // One click sends exactly one packet; after it is handled the array has two groups, the
        // original 0 and the new 1.
        assertEquals(1, deliver());
        assertEquals(2, array.thrusters.groups.size());

        // Clicking the name's value line (the first row, 18 px down, value 11 px below) opens the
        // rename field; typing and Enter send the new name.
        screen.mouseClicked(groups.getX() + 4, groups.getY() + 18 + 12, 0);
        for (char ch : "Main".toCharArray()) screen.charTyped(ch, 0);
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals(1, deliver());
        assertEquals("Main", array.thrusters.groups.get(1).getName());
        assertEquals("Default", array.thrusters.groups.get(0).getName(), "the other group keeps its name");

        // Five notches down (50 px) the colour swatches sit under the clipped title strip; a click
        // on the strip reaches no setting.
        for (int i = 0; i < 5; i++) screen.mouseScrolled(groups.getX() + 4, groups.getY() + 40, 0, -1);
        screen.mouseClicked(groups.getX() + 5, groups.getY() + 8, 0);
        assertEquals(0, deliver());
    }

    /**
     * Places the block with update flags 3 inside the ship's plot, not in the main level.
     */
    static void put(ServerSubLevel ship, BlockPos pos, BlockState state) {
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, state, 3);
    }

}

/*
 * Opens the flux tether screen for a client player and works its redstone configuration window. A
 * tab opens the window, six side buttons cycle each side's mode, and two plain buttons invert the
 * current side and reset all sides. click presses on an element and hands every payload the client
 * queued to the server handler as the server player, so each assertion sees the tile after that
 * single click. Hover rests change which side the invert button acts on, and an update-tag round
 * trip checks that a client copy of the tile follows a reset.
 */
package dev.landalor.fluxnautics.tooltip;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.api.content.redstone.TileComponentRedstoneControl;
import dev.landalor.fluxnautics.client.gui.GuiFluxTetherScreen;
import dev.landalor.fluxnautics.client.gui.element.button.RedstoneSideButton;
import dev.landalor.fluxnautics.client.gui.element.window.GuiRedstoneConfiguration;
import dev.landalor.fluxnautics.client.gui.element.window.GuiRedstoneConfigurationTab;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherRedstoneControl;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.PacketSetRedstoneMode;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;

import java.util.List;
import java.util.UUID;

import mekanism.api.RelativeSide;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.common.inventory.container.tile.MekanismTileContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RedstoneWindowTest {
    static final BlockPos TETHER = new BlockPos(0, 64, 0);
    final Minecraft mc = Minecraft.getInstance();
    /**
     * Set by the test before click is used, because click sends its presses through this screen.
     */
    GuiFluxTetherScreen screen;
    ServerPlayer serverPlayer;

    @AfterEach
    void leaveTheClient() {
        mc.player = null;
    }

    /** Clicks the element as the player would, then delivers what the client sent to the server. */
    int click(GuiElement element) {
        // The sent list is cleared first, so only this click's packets are handled and counted. It
        // is the connection's live list, not a copy, and every payload on it is cast to
        // PacketSetRedstoneMode.
        List<CustomPacketPayload> sent = mc.player.connection.getSentPayloads();
        sent.clear();
        screen.mouseClicked(element.getX() + 1, element.getY() + 1, 0);
        sent.forEach(packet -> ((PacketSetRedstoneMode) packet).handle(Payloads.from(serverPlayer)));
        return sent.size();
    }

    @Test
    void sideWindowButtonsSendTheirPacketsAndTheTileChanges() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        serverPlayer = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "tester"));
        loader.level.setBlockAndUpdate(TETHER, FNBlocks.FLUX_TETHER.defaultState());
        // assertInstanceOf both checks and casts, and fails if placing the tether made no block
        // entity of this type.
        FluxTetherBlockEntity tile = assertInstanceOf(FluxTetherBlockEntity.class, loader.level.getBlockEntity(TETHER));
        TileComponentRedstoneControl<?, ?> config = tile.getRedstoneConfig();
        mc.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY), new GameProfile(UUID.randomUUID(), "tester"), new ClientPacketListener());

        screen = new GuiFluxTetherScreen(new MekanismTileContainer<>(FNContainerTypes.FLUX_TETHER, 1, mc.player.getInventory(), tile),
                mc.player.getInventory(), Component.literal("Flux Tether"));
        screen.init(640, 480);
        GuiElement tab = screen.children().stream().filter(GuiRedstoneConfigurationTab.class::isInstance).findFirst().orElseThrow();
        // Opening the window must send nothing; the new window is then the last entry in the
        // screen's window list.
        assertEquals(0, click(tab), "opening the window sends nothing");
        GuiRedstoneConfiguration<?, ?> window = assertInstanceOf(GuiRedstoneConfiguration.class, screen.getWindows().getLast());
        List<GuiElement> sides = window.children().stream().filter(RedstoneSideButton.class::isInstance).toList();
        // Plain buttons are those whose class is MekanismButton or a direct subclass of it. The
        // first is taken as invert and the second as reset, so the order in which the window adds
        // them matters.
        List<GuiElement> buttons = window.children().stream().filter(e -> e.getClass().getSuperclass() == MekanismButton.class
                || e.getClass() == MekanismButton.class).toList();
        // Index 0 of the side buttons is TOP and index 1 is LEFT, as the later steps use them.
        assertEquals(6, sides.size());
        // While the window is open the side-configuration tab (reached through the accessor mixin) is off.
        assertFalse(screen.children().stream().filter(GuiSideConfigurationTab.class::isInstance).findFirst().orElseThrow().active);

        // Clicking the LEFT cube (second one added) cycles its mode forward.
        RelativeSide left = RelativeSide.LEFT;
        // A fresh tether starts LEFT at NONE, and one click moves it on to LINEAR_TARGET.
        assertEquals(FluxTetherRedstoneControl.NONE, config.getMode(left));
        assertEquals(1, click(sides.get(1)));
        assertEquals(FluxTetherRedstoneControl.LINEAR_TARGET, config.getMode(left));

        // The invert button acts on the side just clicked; reset-all clears everything.
        MekanismButton invert = (MekanismButton) buttons.get(0), reset = (MekanismButton) buttons.get(1);
        assertEquals(1, click(invert));
        // Invert acts on LEFT because LEFT was the last side clicked.
        assertTrue(config.isInverted(left));
        assertEquals(1, click(reset));
        assertFalse(config.isInverted(left));
        assertEquals(FluxTetherRedstoneControl.NONE, config.getMode(left));

        // An inversion on a side left at the default mode: reset-all saves its removal and the client copy sees it.
        assertEquals(1, click(invert));
        // A separate tile built from the same block state learns the server tile's state only
        // through its update tag, as a client copy would.
        FluxTetherBlockEntity client = new FluxTetherBlockEntity(TETHER, tile.getBlockState());
        client.handleUpdateTag(tile.getUpdateTag(loader.level.registryAccess()), loader.level.registryAccess());
        assertTrue(client.getRedstoneConfig().isInverted(left));
        // The change count is read before the reset, so a rise proves that the reset marked the
        // tile as changed even though LEFT's mode was already NONE.
        int changes = tile.getChangeCount();
        assertEquals(1, click(reset));
        assertTrue(tile.getChangeCount() > changes, "the cleared inversion is marked for saving");
        // A fresh update tag taken after the reset must turn the copy's inversion off, so the tag
        // has to carry the cleared flag.
        client.handleUpdateTag(tile.getUpdateTag(loader.level.registryAccess()), loader.level.registryAccess());
        assertFalse(client.getRedstoneConfig().isInverted(left));

        // Resting on LEFT opens its dropdown; resting on TOP next switches the dropdown (and the invert button) to TOP.
        rest(window, sides.get(1));
        rest(window, sides.get(0));
        // Invert now acts on TOP, the side whose dropdown opened last, and leaves LEFT clear.
        assertEquals(1, click(invert));
        assertTrue(config.isInverted(RelativeSide.TOP));
        assertFalse(config.isInverted(left));
    }

    /** Renders the window with the cursor on the element, before and after the hover delay. */
    static void rest(GuiElement window, GuiElement element) throws InterruptedException {
        // Two renders with the cursor held still and 500 ms between them, so the window sees the
        // cursor both before and after its hover delay.
        GuiGraphics graphics = new GuiGraphics(640, 480);
        window.render(graphics, element.getX() + 1, element.getY() + 1, 0);
        Thread.sleep(500);
        window.render(graphics, element.getX() + 1, element.getY() + 1, 0);
    }

}

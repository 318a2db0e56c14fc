/*
 * Tests how forcefield harmonizers let ships pass an emitter's bubble. Each test builds an emitter
 * ship at x = 0 and visitor ships with ForcefieldEmitterTest.ship and emitterOn, and gives the
 * emitter a nether star as its frequency. It then ticks the loader and reads each visitor's x
 * velocity from its rigid body: zero means the field left the ship alone, and a positive value
 * means it was pushed away from the emitter. The first test drives the harmonizer's screen on a
 * menu built around the server tile, and saveWith hands the screen's sent filter packet to the
 * server by hand. The helpers below the first test are shared by the later ones.
 */
package dev.landalor.fluxnautics.forcefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.Payloads;
import dev.landalor.fluxnautics.client.gui.element.filter.GuiHRItemStackFilter;
import dev.landalor.fluxnautics.client.gui.hr.GuiForcefieldHarmonizerScreen;
import dev.landalor.fluxnautics.client.gui.hr.GuiHarmonicResonanceFilterSelect;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldEmitterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.forcefield.ForcefieldHarmonizerBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.index.HarmonicResonanceItemStackFilter;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.client.ClientRegistrationUtil;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiTextScrollList;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.network.to_server.PacketEditFilter;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ForcefieldHarmonizerTest {

    @Test
    void harmonizerWhoseFilterMatchesTheEmitterLetsItsShipThrough() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // A zero gravity vector keeps gravity out of the x-velocity checks that decide whether the
        // field pushed a ship.
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel home = ForcefieldEmitterTest.ship(loader, 0, FNBlocks.FORCEFIELD_EMITTER.defaultState());
        ForcefieldEmitterBlockEntity emitter = ForcefieldEmitterTest.emitterOn(loader, home);
        // The frequency item goes into the emitter's frequency slot.
        emitter.getInventorySlots(null).get(2).insertItem(new ItemStack(Items.NETHER_STAR), false);
        assertEquals(Items.NETHER_STAR, ((ItemStack) FactoryRegistry.callMethod(emitter, "getFrequencyItemStack")).getItem());
        // A hopper offering another item only checks whether it fits; the frequency stays.
        emitter.getInventorySlots(null).get(2).insertItem(new ItemStack(Items.ENDER_PEARL), true);
        assertEquals(Items.NETHER_STAR, ((ItemStack) FactoryRegistry.callMethod(emitter, "getFrequencyItemStack")).getItem());

        // At x = 3 the visitor lies inside the bubble, whose radius ForcefieldEmitterTest derives
        // as 3 · √3 ≈ 5.2 for a one-block ship.
        ServerSubLevel visitor = ForcefieldEmitterTest.ship(loader, 3, FNBlocks.FORCEFIELD_HARMONIZER.defaultState());
        ForcefieldHarmonizerBlockEntity harmonizer = (ForcefieldHarmonizerBlockEntity) loader.level.getBlockEntity(visitor.getPlot().getCenterBlock());
        // The filter cost checked after the GUI steps comes to 2000 over two ticks, well under
        // this charge.
        harmonizer.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        // This filter is never installed. It only names the nether-star filter for removeFilter at
        // the end of the test.
        HarmonicResonanceItemStackFilter filter = new HarmonicResonanceItemStackFilter();
        filter.setItemStack(new ItemStack(Items.NETHER_STAR));

        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "pilot"));
        // Window id 1 and the server player's inventory. The same object also becomes the client
        // player's open menu below, so the screen and the tile share one menu.
        MekanismTileContainer<ForcefieldHarmonizerBlockEntity> menu = new MekanismTileContainer<>(FNContainerTypes.FORCEFIELD_HARMONIZER, 1, player.getInventory(), harmonizer);
        ClientRegistrationUtil.ScreenConstructor<MekanismTileContainer<ForcefieldHarmonizerBlockEntity>, GuiForcefieldHarmonizerScreen> screens =
                ClientRegistrationUtil.getScreen(FNContainerTypes.FORCEFIELD_HARMONIZER);
        Minecraft mc = Minecraft.getInstance();
        // The screen reads the carried stack and sends its packets through Minecraft's client
        // player, so a LocalPlayer on an empty-registry ClientLevel stands in for it.
        mc.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY), player.getGameProfile(), new ClientPacketListener());
        mc.player.containerMenu = menu;
        try {
            GuiForcefieldHarmonizerScreen screen = screens.create(menu, player.getInventory(), Component.literal("Harmonizer"));
            // Laying the screen out at 400 × 300 gives its children the coordinates that click
            // uses.
            screen.init(400, 300);
            // Twice New Filter, the picker's item filter, an item from the cursor into the slot, Save: the server holds both.
            for (Item item : List.of(Items.ENDER_PEARL, Items.NETHER_STAR)) {
                // The first MekanismButton is New Filter. It opens the picker as the last window,
                // and the picker's first child opens the item filter window that saveWith expects.
                click(screen, screen.children().stream().filter(MekanismButton.class::isInstance).findFirst().orElseThrow());
                click(screen, assertInstanceOf(GuiHarmonicResonanceFilterSelect.class, screen.getWindows().getLast()).children().getFirst());
                saveWith(screen, item, player);
            }
            // Rows follow the order in which the filters were saved.
            assertEquals(List.of(name(Items.ENDER_PEARL), name(Items.NETHER_STAR)), names(screen));
            // Both are saved with the harmonizer and read back.
            ForcefieldHarmonizerBlockEntity reloaded = new ForcefieldHarmonizerBlockEntity(harmonizer.getBlockPos(), harmonizer.getBlockState());
            // A fresh tile at the same position and state, loaded from the saved data, shows that
            // both filters persist.
            reloaded.loadWithComponents(harmonizer.saveWithoutMetadata(loader.level.registryAccess()), loader.level.registryAccess());
            assertEquals(2, reloaded.getFilterManager().getEnabledFilters().size());

            // The first row opens its filter, which is replaced on Save.
            GuiTextScrollList list = (GuiTextScrollList) screen.children().stream().filter(GuiTextScrollList.class::isInstance).findFirst().orElseThrow();
            // The offsets of 5 and 3 land inside the list's first row, which opens that filter for
            // editing rather than adding a new one.
            screen.mouseClicked(list.getX() + 5, list.getY() + 3, 0);
            // Saving an opened filter replaces it in place, so the netherite ingot takes the first
            // row and the nether star stays second.
            saveWith(screen, Items.NETHERITE_INGOT, player);
            assertEquals(List.of(name(Items.NETHERITE_INGOT), name(Items.NETHER_STAR)), names(screen));
        } finally {
            // Clearing the client player in finally keeps a failed assertion from leaving it set
            // for later tests.
            mc.player = null;
        }

        // Active with a matching filter: the visitor sits in the bubble untouched, and pays per filter.
        long energy = harmonizer.getEnergyContainer().getEnergy();
        loader.tick();
        loader.tick();
        assertTrue(harmonizer.getActive());
        // 2 ticks × 2 filters × 500 = 2000 energy drawn.
        assertEquals(energy - 2 * 2 * 500, harmonizer.getEnergyContainer().getEnergy());
        // The visitor sits inside the bubble but is not pushed, because the nether-star filter
        // matches the emitter's frequency.
        assertEquals(0, RigidBodyHandle.of(visitor).getLinearVelocity(new Vector3d()).x, 1e-9);

        // Without the filter the field pushes it out.
        FactoryRegistry.callMethod(harmonizer, "removeFilter", filter);
        // One tick is enough. The remaining netherite filter does not match, so the visitor at x =
        // 3 is pushed toward +x, away from the emitter.
        loader.tick();
        assertTrue(RigidBodyHandle.of(visitor).getLinearVelocity(new Vector3d()).x > 0);
    }

    static void click(GuiForcefieldHarmonizerScreen screen, GuiElement element) {
        // Left button (0), one pixel inside the element's top-left corner.
        screen.mouseClicked(element.getX() + 1, element.getY() + 1, 0);
    }

    static String name(Item item) {
        // This is the item's display name, which is what the screen's list shows.
        return item.getName(new ItemStack(item)).getString();
    }

    /** The names the harmonizer's window lists for the tile's filters. */
    static List<String> names(GuiForcefieldHarmonizerScreen screen) {
        // containerTick refreshes the list from the tile's filters before it is read. The copy
        // keeps the snapshot from changing when later ticks refresh the list.
        screen.containerTick();
        return List.copyOf(((GuiTextScrollList) screen.children().stream().filter(GuiTextScrollList.class::isInstance).findFirst().orElseThrow()).getText());
    }

    /**
     * With the item on the cursor, clicks the open filter window's slot; the filters on the server
     * are unchanged until Save, whose packet the server then handles.
     */
    static void saveWith(GuiForcefieldHarmonizerScreen screen, Item item, ServerPlayer player) {
        // The last opened window must be the item filter window, whether it came from New Filter
        // or from a row click.
        GuiHRItemStackFilter window = assertInstanceOf(GuiHRItemStackFilter.class, screen.getWindows().getLast());
        List<String> before = names(screen);
        // The stack is carried on the shared menu, so the slot click picks it up.
        Minecraft.getInstance().player.containerMenu.setCarried(new ItemStack(item));
        // Child 1 is the filter slot and child 0 is Save. The check in between shows that the slot
        // click alone sends nothing to the tile.
        click(screen, window.children().get(1));
        assertEquals(before, names(screen));
        click(screen, window.children().getFirst());
        ((PacketEditFilter) Minecraft.getInstance().player.connection.getSentPayloads().getLast()).handle(Payloads.from(player));
    }

    /** Fills the harmonizer with energy; a computer gives it a filter for the emitter's nether star. */
    static void poweredWithStarFilter(ForcefieldHarmonizerBlockEntity harmonizer) throws Exception {
        harmonizer.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        HarmonicResonanceItemStackFilter filter = new HarmonicResonanceItemStackFilter();
        filter.setItemStack(new ItemStack(Items.NETHER_STAR));
        // The computer method installs the filter directly, without the screen or a packet.
        FactoryRegistry.callMethod(harmonizer, "addFilter", filter);
    }

    @Test
    void anUnpoweredHarmonizerLeavesTheShipCoveredByAPoweredOne() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel home = ForcefieldEmitterTest.ship(loader, 0, FNBlocks.FORCEFIELD_EMITTER.defaultState());
        // The nether star in the emitter's slot 2 matches the filter that poweredWithStarFilter
        // installs.
        ForcefieldEmitterTest.emitterOn(loader, home).getInventorySlots(null).get(2).insertItem(new ItemStack(Items.NETHER_STAR), false);
        // Two ships with two harmonizers each: on the first the powered one is placed first, on the other last.
        ServerSubLevel[] visitors = {ForcefieldEmitterTest.ship(loader, 3, FNBlocks.FORCEFIELD_HARMONIZER.defaultState()),
                ForcefieldEmitterTest.ship(loader, -3, FNBlocks.FORCEFIELD_HARMONIZER.defaultState())};
        // For i = 0 the centre harmonizer, placed first, is powered; for i = 1 the one placed
        // above it is powered. The other harmonizer on each ship gets no energy and no filter.
        for (int i = 0; i < 2; i++) {
            BlockPos pos = visitors[i].getPlot().getCenterBlock();
            visitors[i].getPlot().getEmbeddedLevelAccessor().setBlock(pos.above(), FNBlocks.FORCEFIELD_HARMONIZER.defaultState(), 3);
            poweredWithStarFilter((ForcefieldHarmonizerBlockEntity) loader.level.getBlockEntity(i == 0 ? pos : pos.above()));
        }

        loader.tick();
        loader.tick();
        // Both ships stay still, so the unpowered harmonizer does not cancel the powered one,
        // whichever was placed first.
        for (ServerSubLevel visitor : visitors) {
            assertEquals(0, RigidBodyHandle.of(visitor).getLinearVelocity(new Vector3d()).x, 1e-9);
        }
    }

    @Test
    void aHarmonizerCoversTheShipsJoinedToItsOwnOnlyWhileItRuns() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel home = ForcefieldEmitterTest.ship(loader, 0, FNBlocks.FORCEFIELD_EMITTER.defaultState());
        ForcefieldEmitterBlockEntity emitter = ForcefieldEmitterTest.emitterOn(loader, home);
        emitter.getInventorySlots(null).get(2).insertItem(new ItemStack(Items.NETHER_STAR), false);
        // The harmonizer's ship stays far off; the one in the bubble is joined to it.
        ServerSubLevel tug = ForcefieldEmitterTest.ship(loader, 40, FNBlocks.FORCEFIELD_HARMONIZER.defaultState());
        ServerSubLevel barge = ForcefieldEmitterTest.ship(loader, 3, Blocks.NETHERITE_BLOCK.defaultBlockState());
        // A fixed constraint with zero anchors and an identity rotation joins the tug and the
        // barge.
        loader.subLevels.physicsSystem().getPipeline().addConstraint(tug, barge,
                new FixedConstraintConfiguration(new Vector3d(), new Vector3d(), new Quaterniond()));
        ForcefieldHarmonizerBlockEntity harmonizer = (ForcefieldHarmonizerBlockEntity) loader.level.getBlockEntity(tug.getPlot().getCenterBlock());
        poweredWithStarFilter(harmonizer);

        loader.tick();
        loader.tick();
        // The barge carries no harmonizer of its own. It is left alone because it is joined to the
        // running, matching harmonizer.
        assertEquals(0, RigidBodyHandle.of(barge).getLinearVelocity(new Vector3d()).x, 1e-9);

        // Set to run on a redstone signal it does not get, it stops and no longer vouches for the barge.
        harmonizer.setControlType(RedstoneControl.HIGH);
        loader.tick();
        assertFalse(harmonizer.getActive());
        // Once the harmonizer stops, the barge at x = 3 is pushed toward +x.
        assertTrue(RigidBodyHandle.of(barge).getLinearVelocity(new Vector3d()).x > 0);
    }
}

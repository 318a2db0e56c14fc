/*
 * Checks which sub-levels cloak generators hide and which CloakingSyncPacket each player gets on a
 * server tick. Each scenario places a generator at the centre of a sub-level's plot and gives it
 * an owner and, in some cases, energy, then ticks through tickAndReceive. Fixed constraints
 * between sub-levels make up the chain that one generator covers. A helmet fitted by wearDecloaker
 * changes what its wearer is sent. Handling a packet with a null player context updates
 * CloakedSublevelCache and CloakRenderStateTracker through static calls, and the client-side
 * assertions then read those.
 */
package dev.landalor.fluxnautics.machines;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.client.CloakRenderStateTracker;
import dev.landalor.fluxnautics.client.CloakedSublevelCache;
import dev.landalor.fluxnautics.content.blocks.cloak.CloakGeneratorBlockEntity;
import dev.landalor.fluxnautics.content.items.ModuleDecloaker;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.CloakingSyncPacket;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.landalor.fluxnautics.registry.FNModules;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.gear.IModule;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.common.content.gear.ModuleContainer;
import mekanism.common.content.gear.ModuleHelper;
import mekanism.common.registries.MekanismItems;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class CloakGeneratorTest {

    /** A game tick as the server runs it: the level and sub-levels, then the server's post-tick event. */
    static CloakingSyncPacket tickAndReceive(ModLoaderExample loader, ServerPlayer player) {
        // The outbox is cleared first, so whatever is in it afterwards was sent during this tick
        // alone. The newest payload is cast to CloakingSyncPacket, so any other payload type sent
        // in the tick would throw here. Null means nothing was sent, and the callers that loop
        // keep their previous packet in that case.
        List<CustomPacketPayload> sent = player.connection.getSentPayloads();
        sent.clear();
        loader.tick();
        return sent.isEmpty() ? null : (CloakingSyncPacket) sent.get(sent.size() - 1);
    }

    /** A MekaSuit helmet with the Decloaker Unit installed and switched on (its mode key), worn. */
    static void wearDecloaker(ServerPlayer player) {
        ItemStack helmet = new ItemStack(MekanismItems.MEKASUIT_HELMET.get());
        ModuleContainer modules = ModuleHelper.get().getModuleContainer(helmet);
        // One Decloaker module is installed into the helmet's container before the instance is
        // fetched back, because get only finds modules that were added.
        modules.addModule(player.level().registryAccess(), helmet, FNModules.DECLOAKER, 1);
        IModule<ModuleDecloaker> decloaker = modules.get(FNModules.DECLOAKER);
        // Sets the module to mode 1, which the javadoc above calls switched on. The helmet goes
        // into the head slot only after the module is set up.
        decloaker.getCustomInstance().changeMode(decloaker, player, modules, helmet, 1, false);
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
    }

    @Test
    void activeGeneratorCloaksItsChainAndTheOwnersDecloakerRevealsIt() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "captain"));
        // Adding the player to the server's player list makes it one of the connected players
        // whose connection records sent payloads.
        loader.level.getServer().getPlayerList().placeNewPlayer(player);
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        ServerSubLevel boat = loader.subLevels.allocateNewSubLevel(new Pose3d());
        // The fixed constraint joins ship and boat. The generator sits only on ship, yet the sync
        // below expects both ids, so the chain is followed through the constraint.
        loader.subLevels.physicsSystem().getPipeline().addConstraint(ship, boat,
                new FixedConstraintConfiguration(new Vector3d(), new Vector3d(), new Quaterniond()));
        BlockPos pos = ship.getPlot().getCenterBlock();
        // Flag 3 is Minecraft's update-neighbours-and-send-to-clients flag. The block entity is
        // then read from loader.level at the same position, so plot coordinates resolve in the
        // main level.
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.CLOAK_GENERATOR.defaultState(), 3);
        CloakGeneratorBlockEntity generator = (CloakGeneratorBlockEntity) loader.level.getBlockEntity(pos);
        generator.setOwnerUUID(player.getUUID());
        generator.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);

        // A single tick is enough for the generator to turn active and for the whole chain to
        // appear in the first sync.
        CloakingSyncPacket sync = tickAndReceive(loader, player);
        assertTrue(generator.getActive());
        assertEquals(Set.of(ship.getUniqueId(), boat.getUniqueId()), sync.cloaked().get(Level.OVERWORLD));
        // Reuses FieldDriveTest.screenElements to check that the generator's screen adds an energy
        // tab and a vertical power bar.
        assertTrue(FieldDriveTest.screenElements(FNContainerTypes.CLOAK_GENERATOR, generator, player).containsAll(List.of(GuiEnergyTab.class, GuiVerticalPowerBar.class)));

        // The client takes the packet; the cache holds the ids and the tracker fades the ship out.
        sync.handle(Payloads.from(null));
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        // A new ClientSubLevel that only shares ship's id counts as cloaked, so the cache matches
        // by id and not by object.
        ClientSubLevel seen = new ClientSubLevel(ship.getUniqueId(), new ClientSubLevelContainer(clientLevel),
                new LevelPlot(clientLevel, 0), new Pose3d());
        assertTrue(CloakedSublevelCache.isCloaked(seen));
        // Opacity depends on elapsed time. After 300 ms it has to lie strictly between 0 and 0.9,
        // so it is partway through the fade and neither finished nor unchanged.
        Thread.sleep(300);
        float fading = CloakRenderStateTracker.getOpacity(seen);
        assertTrue(fading > 0.0f && fading < 0.9f, "fading out: " + fading);

        // The owner puts on a helmet with the Decloaker Unit turned on: the next sync reveals the chain.
        wearDecloaker(player);
        CloakingSyncPacket revealed = tickAndReceive(loader, player);
        // getOrDefault is used because the overworld entry can be missing once nothing in that
        // dimension is cloaked.
        Set<UUID> stillCloaked = revealed.cloaked().getOrDefault(Level.OVERWORLD, Set.of());
        assertFalse(stillCloaked.contains(ship.getUniqueId()) || stillCloaked.contains(boat.getUniqueId()));
        revealed.handle(Payloads.from(null));
        assertTrue(CloakRenderStateTracker.isDecloaking(ship.getUniqueId()));
        // The opacity is still below the earlier sample, so the fade-in starts from the current
        // level and does not snap back to fully visible.
        assertTrue(CloakRenderStateTracker.getOpacity(seen) < fading, "fading back in from where it starts");
        assertFalse(CloakedSublevelCache.isCloaked(Level.OVERWORLD, ship.getUniqueId()));
    }

    @Test
    void aStrangersDecloakerSeesNothingAndAnUnpoweredGeneratorDropsTheCloak() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer stranger = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "stranger"));
        loader.level.getServer().getPlayerList().placeNewPlayer(stranger);
        // The stranger wears an active Decloaker, but the generator gets a random owner below, so
        // the stranger never owns it.
        wearDecloaker(stranger);
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.CLOAK_GENERATOR.defaultState(), 3);
        CloakGeneratorBlockEntity generator = (CloakGeneratorBlockEntity) loader.level.getBlockEntity(pos);
        generator.setOwnerUUID(UUID.randomUUID());

        // No energy: the cost is 0 until the generator first weighs its chain (every 40 ticks).
        CloakingSyncPacket sync = tickAndReceive(loader, stranger);
        // There is no energy, but the first sync still lists the ship, because the cost is still 0
        // before the first weighing.
        assertTrue(sync.cloaked().get(Level.OVERWORLD).contains(ship.getUniqueId()));
        CloakingSyncPacket last = sync;
        // 45 ticks pass the 40-tick weighing point, after which the real cost exceeds the empty
        // buffer and the generator stops. Ticks that send nothing leave last unchanged.
        for (int i = 0; i < 45; i++) {
            CloakingSyncPacket next = tickAndReceive(loader, stranger);
            if (next != null) last = next;
        }
        assertFalse(generator.getActive());
        assertTrue(generator.getEnergyContainer().getEnergy() < generator.getEnergyCost());
        assertFalse(last.cloaked().getOrDefault(Level.OVERWORLD, Set.of()).contains(ship.getUniqueId()));
    }

    @Test
    void aPlayerJoiningLaterIsSentTheCloakAndADetachedBoatDropsIt() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "captain"));
        loader.level.getServer().getPlayerList().placeNewPlayer(player);
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        ServerSubLevel boat = loader.subLevels.allocateNewSubLevel(new Pose3d());
        // The constraint handle is kept so that the boat can be cast off later.
        PhysicsConstraintHandle tow = loader.subLevels.physicsSystem().getPipeline().addConstraint(ship, boat,
                new FixedConstraintConfiguration(new Vector3d(), new Vector3d(), new Quaterniond()));
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.CLOAK_GENERATOR.defaultState(), 3);
        CloakGeneratorBlockEntity generator = (CloakGeneratorBlockEntity) loader.level.getBlockEntity(pos);
        generator.setOwnerUUID(player.getUUID());
        generator.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        assertTrue(tickAndReceive(loader, player).cloaked().get(Level.OVERWORLD).containsAll(Set.of(ship.getUniqueId(), boat.getUniqueId())));

        // A player who logs in once the cloak is settled still gets it on the next tick.
        ServerPlayer late = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "late"));
        loader.level.getServer().getPlayerList().placeNewPlayer(late);
        // The ticks are read from the late player's connection, which proves that a newcomer
        // receives the cloak set on the next tick without any change in state.
        CloakingSyncPacket joined = tickAndReceive(loader, late);
        assertTrue(joined.cloaked().get(Level.OVERWORLD).containsAll(Set.of(ship.getUniqueId(), boat.getUniqueId())));

        // The boat is cast off: it leaves the chain and the cloak.
        tow.remove();
        CloakingSyncPacket detached = tickAndReceive(loader, player);
        assertTrue(detached.cloaked().get(Level.OVERWORLD).contains(ship.getUniqueId()));
        assertFalse(detached.cloaked().get(Level.OVERWORLD).contains(boat.getUniqueId()));
    }

    @Test
    void aSecondGeneratorRunningDryKeepsTheShipCloakedAndTheOwnersDecloakerThenRevealsIt() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer owner = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "owner"));
        ServerPlayer stranger = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "stranger"));
        loader.level.getServer().getPlayerList().placeNewPlayer(owner);
        loader.level.getServer().getPlayerList().placeNewPlayer(stranger);
        wearDecloaker(owner);
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.CLOAK_GENERATOR.defaultState(), 3);
        // Two generators are stacked: the powered one above is the owner's, and the one below is
        // the stranger's and has no energy.
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos.above(), FNBlocks.CLOAK_GENERATOR.defaultState(), 3);
        CloakGeneratorBlockEntity powered = (CloakGeneratorBlockEntity) loader.level.getBlockEntity(pos.above());
        CloakGeneratorBlockEntity dry = (CloakGeneratorBlockEntity) loader.level.getBlockEntity(pos);
        powered.setOwnerUUID(owner.getUUID());
        powered.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        dry.setOwnerUUID(stranger.getUUID());

        // While both run, the stranger's generator keeps the ship cloaked even for the owner. The
        // unpowered one stops once it first weighs the chain (within 40 ticks); the ship stays
        // cloaked for the stranger on every tick, and the owner's decloaker then reveals it.
        CloakingSyncPacket ownerView = null;
        // Ticks by hand because both players' outboxes must be cleared on every tick, which
        // tickAndReceive does for only one player.
        for (int i = 0; i < 45; i++) {
            owner.connection.getSentPayloads().clear();
            stranger.connection.getSentPayloads().clear();
            loader.tick();
            for (CustomPacketPayload sent : stranger.connection.getSentPayloads()) {
                // Every packet sent to the stranger on every tick must list the ship, so no gap
                // opens while the dry generator shuts down.
                assertTrue(((CloakingSyncPacket) sent).cloaked().getOrDefault(Level.OVERWORLD, Set.of()).contains(ship.getUniqueId()), "tick " + i);
            }
            List<CustomPacketPayload> toOwner = owner.connection.getSentPayloads();
            if (!toOwner.isEmpty()) ownerView = (CloakingSyncPacket) toOwner.get(toOwner.size() - 1);
            // On the first tick the stranger's generator still runs at cost 0, so the owner's
            // decloaker does not yet reveal the ship.
            if (i == 0) assertTrue(ownerView.cloaked().get(Level.OVERWORLD).contains(ship.getUniqueId()));
        }
        assertTrue(powered.getActive());
        assertFalse(dry.getActive());
        // Once the dry generator has stopped, the only running generator is the owner's, and the
        // owner's latest sync leaves the ship out.
        assertFalse(ownerView.cloaked().getOrDefault(Level.OVERWORLD, Set.of()).contains(ship.getUniqueId()));

        // The last generator runs dry too: the cloak drops for everyone.
        powered.getEnergyContainer().extract(Long.MAX_VALUE, Action.EXECUTE, AutomationType.INTERNAL);
        CloakingSyncPacket strangerView = null;
        // Three ticks are enough here because the powered generator's cost was already weighed
        // during the earlier 45 ticks.
        for (int i = 0; i < 3; i++) {
            CloakingSyncPacket next = tickAndReceive(loader, stranger);
            if (next != null) strangerView = next;
        }
        assertFalse(powered.getActive());
        assertFalse(strangerView.cloaked().getOrDefault(Level.OVERWORLD, Set.of()).contains(ship.getUniqueId()));
    }

    @Test
    void aSublevelSyncedUnderAnotherDimensionStaysCloaked() {
        UUID id = UUID.randomUUID();
        ResourceKey<Level> nether = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
        // Runs without booting a loader and only drives the static client state. The same id
        // arrives under the overworld key and then under a nether key.
        new CloakingSyncPacket(new HashMap<>(Map.of(Level.OVERWORLD, Set.of(id)))).handle(Payloads.from(null));
        new CloakingSyncPacket(new HashMap<>(Map.of(nether, Set.of(id)))).handle(Payloads.from(null));
        // An id that moves to another dimension key stays cloaked and starts no fade-in.
        assertFalse(CloakRenderStateTracker.isDecloaking(id), "no fade-in while it is still cloaked");
    }
}

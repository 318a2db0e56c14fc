/*
 * Exercises the Meka-Tool's field manipulator on the server and through a client simulation. The
 * static helpers set up what both tests share: press fires a key binding once, and joined places a
 * server player at a fixed spot. holdCharged gives that player a fully charged tool with the unit
 * enabled and returns the tool's energy container so the tests can measure drain. One test checks
 * that holding a mob costs one tick of energy per server tick however many drag packets arrive.
 * The other grabs a two-block sub-level from the client, pulls it toward the look point over forty
 * ticks and throws it, checking the constraint, the impulse and the energy use.
 */
package dev.landalor.fluxnautics.drone;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.content.items.manipulator.MekaToolClientHandler.TargetType;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorDragPacket;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorThrowPacket;
import dev.landalor.fluxnautics.registry.FNModules;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import mekanism.api.energy.IEnergyContainer;
import mekanism.common.content.gear.Module;
import mekanism.common.content.gear.ModuleContainer;
import mekanism.common.content.gear.ModuleHelper;
import mekanism.common.registries.MekanismItems;
import mekanism.common.util.StorageUtils;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class FieldManipulatorTest {

    static void press(KeyMapping key) {
        // The key is marked down while the event is posted so handlers that query isDown see a
        // press, and released afterwards so later ticks do not read it as held.
        key.setDown(true);
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, key, InteractionHand.MAIN_HAND));
        key.setDown(false);
    }

    /** A player who has joined the server, standing at (0.5, 64, 0.5) and looking along +Z. */
    static ServerPlayer joined(ModLoaderExample loader, GameProfile profile) {
        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, profile);
        // Yaw 0 and pitch 0 make the player look along +Z, which the tests rely on when placing
        // targets ahead.
        player.moveTo(0.5, 64, 0.5, 0, 0);
        loader.level.addFreshEntity(player);
        loader.level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Puts a charged Meka-Tool with the Field Manipulator Unit enabled in the player's main hand. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static IEnergyContainer holdCharged(ServerPlayer player) {
        ItemStack tool = new ItemStack(MekanismItems.MEKA_TOOL.get());
        ModuleContainer modules = ModuleHelper.get().getModuleContainer(tool);
        // addModule must report one installed unit; the raw Holder cast is what the unchecked and
        // rawtypes warnings are suppressed for.
        assertEquals(1, modules.addModule(null, tool, (Holder) FNModules.FIELD_MANIPULATOR_UNIT, 1));
        ((Module<?>) modules.get(FNModules.FIELD_MANIPULATOR_UNIT)).setEnabled(true);
        IEnergyContainer energy = StorageUtils.getEnergyContainer(tool, 0);
        // Energy starts at the maximum so any drain in the tests shows as a drop below
        // getMaxEnergy.
        energy.setEnergy(energy.getMaxEnergy());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        return energy;
    }

    @Test
    void aHeldMobIsChargedOncePerTickHoweverManyDragUpdatesArrive() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerPlayer player = joined(loader, new GameProfile(UUID.randomUUID(), "user"));
        IEnergyContainer energy = holdCharged(player);
        MekaRobitTest.Hostile mob = MekaRobitTest.Hostile.TYPE.create(loader.level);
        // The mob stands three blocks ahead of the player along the look direction.
        mob.moveTo(0.5, 64, 3.5, 0, 0);
        loader.level.addFreshEntity(mob);

        ServerboundManipulatorDragPacket drag = new ServerboundManipulatorDragPacket(TargetType.ENTITY.ordinal(), mob.getUUID(), 0, 0, 3, 0, 0, 0, 0, 0, 0, 1);
        drag.handle(Payloads.from(player));
        // start is sampled after the first drag is handled, so perTick measures only what the
        // following tick charges.
        long start = energy.getEnergy();
        loader.tick();
        long perTick = start - energy.getEnergy();
        assertTrue(perTick > 0);
        // A client may send several updates within one server tick; the hold still costs one tick's worth.
        long before = energy.getEnergy();
        // Three drag updates arrive within one tick; if each one charged, the drop would be three
        // times perTick.
        for (int i = 0; i < 3; i++) drag.handle(Payloads.from(player));
        loader.tick();
        assertEquals(perTick, before - energy.getEnergy());
        // The mob's height matching the player's eye height shows the repeated drags kept it on
        // the look line.
        assertEquals(player.getEyeY(), mob.getY(), 1e-9, "still held along the look");
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void dragPullsSubLevelToTheLookPointAndThrowGivesItAnImpulse() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // A ship two blocks long, turned a quarter about Y so its second block faces the player, six blocks ahead.
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos block = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(block, Blocks.NETHERITE_BLOCK.defaultBlockState(), 3);
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(block.east(), Blocks.NETHERITE_BLOCK.defaultBlockState(), 3);
        // The rotation point is the centre of the first block, so the quarter turn about Y swings
        // the east neighbour around it, and the position then puts that pivot at (0.5, 65.5, 6.5)
        // in the world.
        ship.logicalPose().rotationPoint().set(block.getX() + 0.5, block.getY() + 0.5, block.getZ() + 0.5);
        ship.logicalPose().orientation().rotateY(Math.PI / 2);
        ship.logicalPose().position().set(0.5, 65.5, 6.5);

        GameProfile profile = new GameProfile(UUID.randomUUID(), "user");
        ServerPlayer player = joined(loader, profile);
        IEnergyContainer energy = holdCharged(player);
        ItemStack tool = player.getMainHandItem();

        // The client sees the same player, tool and ship.
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, RegistryAccess.EMPTY);
        // The ship is mirrored into the client level so the client-side use press can find the
        // looked-at ship block.
        Payloads.clientCopy(clientLevel, ship);
        ClientPacketListener connection = new ClientPacketListener();
        LocalPlayer local = new LocalPlayer(clientLevel, profile, connection);
        local.moveTo(0.5, 64, 0.5, 0, 0);
        local.setItemInHand(InteractionHand.MAIN_HAND, tool);
        clientLevel.addFreshEntity(local);
        Minecraft mc = Minecraft.getInstance();
        // Minecraft's static level and player are set here and cleared in the finally block so
        // later tests do not see this client state.
        mc.level = clientLevel;
        mc.player = local;
        try {
            // Use grabs the looked-at block; scrolling back pulls the hold two blocks closer; each client tick sends the drag.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            press(mc.options.keyUse);
            NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, -4));
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            ServerboundManipulatorDragPacket drag = (ServerboundManipulatorDragPacket) connection.getSentPayloads().getFirst();
            assertEquals(ship.getUniqueId(), drag.targetId());
            // The grab point is in sub-level coordinates: x + 1.5 is the centre of the east block,
            // the one facing the player after the turn.
            Vector3d grabbed = new Vector3d(block.getX() + 1.5, block.getY() + 0.5, block.getZ() + 0.5);
            assertEquals(grabbed, new Vector3d(drag.lX(), drag.lY(), drag.lZ()));

            // The goal is three blocks ahead of the player at eye height: z 0.5 + 3 = 3.5.
            Vector3d goal = new Vector3d(0.5, player.getEyeY(), 3.5);
            // The starting distance must exceed 1.5 blocks, so the final check proves the ship
            // moved rather than starting near the goal.
            double before = ship.logicalPose().transformPosition(grabbed, new Vector3d()).distance(goal);
            for (int i = 0; i < 40; i++) {
                // Each round delivers the client's queued payloads to the server player, runs a
                // server tick, then a client tick that sends the next drag.
                Payloads.handOn(connection, player);
                loader.tick();
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            }
            List<PhysicsConstraintHandle> constraints = loader.subLevels.physicsSystem().getPipeline().getConstraints();
            // Forty drag updates still leave exactly one constraint, so repeated drags must update
            // the hold instead of adding constraints.
            assertEquals(1, constraints.size());
            Vector3d at = ship.logicalPose().transformPosition(grabbed, new Vector3d());
            assertTrue(at.distance(goal) < 0.5 && before > 1.5, "at " + at);
            long held = energy.getEnergy();
            assertTrue(held < energy.getMaxEnergy());

            // A second press, attack, throws along the look: the hold drops and the velocity gains the impulse.
            press(mc.options.keyAttack);
            assertInstanceOf(ServerboundManipulatorThrowPacket.class, connection.getSentPayloads().get(1));
            // Velocity is sampled after the throw is sent but before it is handled, so the
            // difference isolates the impulse.
            Vector3d velocity = RigidBodyHandle.of(ship).getLinearVelocity(new Vector3d());
            Payloads.handOn(connection, player);
            assertTrue(constraints.isEmpty());
            Vector3d gained = RigidBodyHandle.of(ship).getLinearVelocity(new Vector3d()).sub(velocity);
            // With the player facing +Z the whole impulse lies along Z: 2.8, with x and y zero
            // within 1e-9.
            assertTrue(gained.equals(new Vector3d(0, 0, 2.8), 1e-9), "gained " + gained);
            assertTrue(energy.getEnergy() < held);
        } finally {
            // One more client tick runs while the client player is still set, before mc.player and
            // mc.level are cleared.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            mc.player = null;
            mc.level = null;
        }
    }
}

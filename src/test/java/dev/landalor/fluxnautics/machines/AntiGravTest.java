/*
 * Tests the anti-grav block on a Sable ship: how redstone or a computer sets the share of gravity
 * it cancels, the energy it draws, how that setting is saved, the limit of one per sub-level, and
 * its matter position in a gravity-free dimension. Each effect is measured as the change in the
 * ship's y velocity over one tick and compared with expected(share). The first two tests set no
 * DimensionPhysicsData, so they run under the loader's default gravity. The expected(0) checks at
 * 1e-9 pin that gravity to 9.81 downward.
 */
package dev.landalor.fluxnautics.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landalor.fluxnautics.content.blocks.antigrav.AntiGravBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import mekanism.api.Action;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.api.AutomationType;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import java.util.List;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class AntiGravTest {

    /**
     * The change in y velocity over one loader tick is gravity's pull plus the anti-grav's lift
     * during that tick.
     */
    static double verticalVelocityGainedInOneTick(ModLoaderExample loader, ServerSubLevel ship) {
        RigidBodyHandle body = RigidBodyHandle.of(ship);
        double before = body.getLinearVelocity(new Vector3d()).y;
        loader.tick();
        return body.getLinearVelocity(new Vector3d()).y - before;
    }

    /** One tick of gravity (9.81 × 0.05 s), less the share cancelled; the calibration term is a tiny change on top. */
    static double expected(double share) {
        // Share 0 gives -0.4905, share 0.25 gives -0.367875, and share 1 gives 0.
        return -9.81 * 0.05 * (1 - share);
    }

    @Test
    void redstoneThenComputerSetTheShareOfGravityCancelled() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        // Nine netherite blocks at x offsets 1 to 9 give the ship a large mass for the energy
        // checks.
        for (int i = 1; i < 10; i++) {
            ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos.offset(i, 0, 0), Blocks.NETHERITE_BLOCK.defaultBlockState(), 3);
        }
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.ANTI_GRAV.defaultState(), 3);
        AntiGravBlockEntity antiGrav = (AntiGravBlockEntity) loader.level.getBlockEntity(pos);
        antiGrav.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        // With HIGH and no signal yet, the first tick runs with the anti-grav off.
        antiGrav.setControlType(RedstoneControl.HIGH); // what Mekanism's redstone tab sets
        // The mass is read after every block is placed, because the energy per tick is compared
        // against it.
        double mass = ship.getMassTracker().getMass();

        // The tight 1e-9 tolerance shows that an inactive anti-grav adds nothing.
        assertEquals(expected(0), verticalVelocityGainedInOneTick(loader, ship), 1e-9);
        assertFalse(antiGrav.getActive());

        // A full signal, read every 20 ticks, cancels all of it.
        loader.level.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Twenty ticks make sure one of the periodic redstone reads happens after the block is
        // placed.
        for (int i = 0; i < 20; i++) loader.tick();
        assertTrue(antiGrav.getActive());
        // The wider 0.005 tolerance leaves room for the calibration term.
        assertEquals(expected(1), verticalVelocityGainedInOneTick(loader, ship), 0.005);
        // The energy used per tick equals mass × share, cut to a long. At share 1 that is the mass
        // itself.
        assertEquals((long) mass, antiGrav.getEnergyUsed());

        // A computer takes over: a quarter of gravity is cancelled whatever the redstone says.
        FactoryRegistry.callMethod(antiGrav, "setGravity", 0.25);
        // One tick lets the computer value take effect before the measured tick.
        loader.tick();
        assertEquals(expected(0.25), verticalVelocityGainedInOneTick(loader, ship), 0.005);
        // A share of 0.25 draws a quarter of the mass each tick, cut to a long.
        assertEquals((long) (mass * 0.25), antiGrav.getEnergyUsed());
        // The computer's control is saved with the block and comes back on load.
        AntiGravBlockEntity reloaded = new AntiGravBlockEntity(pos, antiGrav.getBlockState());
        // A fresh block entity loaded from the saved data shows that the computer's value
        // persists.
        reloaded.loadWithComponents(antiGrav.saveWithoutMetadata(loader.level.registryAccess()), loader.level.registryAccess());
        assertEquals(0.25, reloaded.getControlValue());
        Player player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "p"));
        // FieldDriveTest.screenElements lists the element classes of the anti-grav screen, and the
        // inner screen and the vertical power bar must be among them.
        assertTrue(FieldDriveTest.screenElements(FNContainerTypes.ANTI_GRAV, antiGrav, player).containsAll(List.of(GuiInnerScreen.class, GuiVerticalPowerBar.class)));
    }

    @Test
    void aSecondAntiGravOnTheShipBreaksAndReleasingComputerControlGivesRedstoneBack() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.ANTI_GRAV.defaultState(), 3);
        // A second anti-grav three blocks along x, on the same ship.
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos.offset(3, 0, 0), FNBlocks.ANTI_GRAV.defaultState(), 3);
        List<AntiGravBlockEntity> both = List.of((AntiGravBlockEntity) loader.level.getBlockEntity(pos),
                (AntiGravBlockEntity) loader.level.getBlockEntity(pos.offset(3, 0, 0)));
        for (AntiGravBlockEntity each : both) {
            each.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
            each.setControlType(RedstoneControl.HIGH);
        }

        loader.tick();
        // After one tick exactly one of the two must be left. The test does not assume which one
        // survives.
        List<AntiGravBlockEntity> left = both.stream().filter(each -> !each.isRemoved()).toList();
        assertEquals(1, left.size(), "only one anti-grav per sub-level");
        AntiGravBlockEntity antiGrav = left.get(0);
        // The survivor's block is still in place, not just its block entity.
        assertFalse(loader.level.getBlockState(antiGrav.getBlockPos()).isAir());

        FactoryRegistry.callMethod(antiGrav, "setGravity", 7.0);
        // A requested share of 7.0 is stored as 1.0.
        assertEquals(1.0, antiGrav.getControlValue());
        loader.tick();
        // The anti-grav is active without any redstone signal, because computer control overrides
        // the HIGH setting.
        assertTrue(antiGrav.getActive());
        FactoryRegistry.callMethod(antiGrav, "releaseDigitalControl");
        loader.tick();
        // After release, the HIGH setting applies again, and with no signal the anti-grav is off
        // and the ship feels full gravity.
        assertFalse(antiGrav.getActive());
        assertEquals(expected(0), verticalVelocityGainedInOneTick(loader, ship), 1e-9);
    }

    @Test
    void withoutGravityToCancelItsMatterRestsInTheCentre() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // A zero gravity vector, so there is no gravity to cancel.
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.ANTI_GRAV.defaultState(), 3);
        AntiGravBlockEntity antiGrav = (AntiGravBlockEntity) loader.level.getBlockEntity(pos);
        antiGrav.getEnergyContainer().insert(100_000, Action.EXECUTE, AutomationType.EXTERNAL);
        // No control type is set here, and a redstone block is placed above the anti-grav.
        loader.level.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Twenty-one ticks, one more than the 20-tick read period in the first test.
        for (int i = 0; i < 21; i++) loader.tick();
        assertTrue(antiGrav.getActive());
        // With no gravity, the matter position is expected to be exactly Vec3.ZERO.
        assertEquals(Vec3.ZERO, antiGrav.getMatterPos());
    }
}

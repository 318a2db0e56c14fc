/*
 * Tests the flux tether block end to end on a booted server level, driving it as a player would. A
 * tether is placed by using its item on a ground block and then filled with energy. A sneaking use
 * toggles assembly, which turns the link plate and whatever stands on it into a physics sub-level
 * held by one generic constraint. Config changes pass through the save packet's stream codec and
 * server handler, and the tests then tick the loader and inspect the body's pose, mass, joint
 * motors and the tether's block state. Every test must call placeTether first, because it is what
 * boots the loader and sets the shared level and player fields the other helpers use.
 */
package dev.landalor.fluxnautics.tether;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlock;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherBlockEntity;
import dev.landalor.fluxnautics.content.blocks.flux_tether.FluxTetherConfig;
import dev.landalor.fluxnautics.content.blocks.flux_tether.link_block.FluxTetherLinkBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.FluxTetherSaveConfigPacket;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.util.FluxAssemblyException;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintHandle;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import dev.ryanhcode.sable.companion.math.JOMLConversion;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class FluxTetherTest {
    /**
     * The tether sits at y 64 facing up, so its link plate is at y 65 and the cargo stacked on the
     * plate is at y 66; pose checks compare the body against these positions.
     */
    static final BlockPos TETHER = new BlockPos(0, 64, 0);
    static final BlockPos PLATE = TETHER.above();
    static final BlockPos CARGO = PLATE.above();

    /**
     * Assigned by placeTether rather than a setup method, so they are null until a test calls it.
     */
    ModLoaderExample loader;
    ServerLevel level;
    ServerPlayer player;

    /**
     * Each call boots a new loader and reassigns level and player to it, which is why the breaking
     * check can call it a second time for a fresh world.
     */
    private FluxTetherBlockEntity placeTether() throws Exception {
        loader = ModLoaderExample.boot();
        level = loader.level;
        player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"));
        level.addFreshEntity(player);
        // The tether item used on the top face of the ground block below.
        level.setBlockAndUpdate(TETHER.below(), Blocks.NETHERITE_BLOCK.defaultBlockState());
        ItemStack stack = new ItemStack(FNBlocks.FLUX_TETHER.asItem());
        // The hit point is the centre of the ground block's top face with face UP, so the placed
        // tether lands at TETHER and faces up, as the next assertion checks.
        stack.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(Vec3.atCenterOf(TETHER.below()).add(0, 0.5, 0), Direction.UP, TETHER.below(), false)));
        assertEquals(Direction.UP, level.getBlockState(TETHER).getValue(BlockStateProperties.FACING));
        FluxTetherBlockEntity tether = assertInstanceOf(FluxTetherBlockEntity.class, level.getBlockEntity(TETHER));
        // Fills the buffer to its maximum so the servo has energy; the first test later checks
        // that driving the motor drew some of it.
        tether.getEnergyContainer().insert(tether.getEnergyContainer().getMaxEnergy(), Action.EXECUTE, AutomationType.EXTERNAL);
        return tether;
    }

    /** The plainest action on the tether that is not opening its screen: use while sneaking. */
    private void sneakUse() {
        // The shift flag is raised only around this one use and cleared afterwards, so later plain
        // uses take the screen path; the tick lets any assembly queued by the use actually run.
        player.setShiftKeyDown(true);
        BlockState state = level.getBlockState(TETHER);
        state.useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(TETHER), Direction.UP, TETHER, false));
        player.setShiftKeyDown(false);
        loader.tick();
    }

    /**
     * Re-read from the physics pipeline on every call, so each assertion sees the current set of
     * joints.
     */
    private List<PhysicsConstraintHandle> constraints() {
        return loader.subLevels.physicsSystem().getPipeline().getConstraints();
    }

    @Test
    void placeAssembleServoAndDisassemble() throws Exception {
        FluxTetherBlockEntity tether = placeTether();
        // Placing puts the link plate in front, linked back to the tether.
        FluxTetherLinkBlockEntity plate = assertInstanceOf(FluxTetherLinkBlockEntity.class, level.getBlockEntity(PLATE));
        assertEquals(TETHER, plate.parent);
        level.setBlockAndUpdate(CARGO, Blocks.NETHERITE_BLOCK.defaultBlockState());

        sneakUse();
        assertTrue(level.getBlockState(TETHER).getValue(FluxTetherBlock.ASSEMBLED));
        assertTrue(level.getBlockState(PLATE).isAir());
        assertTrue(level.getBlockState(CARGO).isAir());
        List<SubLevel> subLevels = loader.subLevels.getAllSubLevels();
        assertEquals(1, subLevels.size());
        ServerSubLevel body = (ServerSubLevel) subLevels.getFirst();
        // The plate's new position inside the sub-level's plot, which lives in the same level, so
        // level.getBlockState can read it.
        BlockPos localPlate = tether.localPlatePos;
        assertTrue(level.getBlockState(localPlate).is(FNBlocks.FLUX_TETHER_LINK));
        assertTrue(level.getBlockState(localPlate.above()).is(Blocks.NETHERITE_BLOCK));
        // Two blocks moved, plate and cargo; the plate-only case in the next test weighs 1.0, so
        // each block counts as one here.
        assertEquals(2.0, body.getMassTracker().getMass(), 1e-9);
        // The body sits where the blocks were.
        Vector3d plateInWorld = body.logicalPose().transformPosition(JOMLConversion.atCenterOf(localPlate));
        assertEquals(0.0, plateInWorld.distance(JOMLConversion.atCenterOf(PLATE)), 0.05);
        assertEquals(1, constraints().size());
        GenericConstraintHandle handle = assertInstanceOf(GenericConstraintHandle.class, constraints().getFirst());
        // Body A is null and body B is the new sub-level, so the single joint has no second body
        // on its other side.
        assertNull(handle.getBodyA());
        assertEquals(body, handle.getBodyB());
        GenericConstraintConfiguration joint = (GenericConstraintConfiguration) handle.getConfiguration();
        // Only the slide along Y and the spin about Y, the tether's UP facing here, are left free;
        // the other four axes are locked.
        assertFalse(joint.lockedAxes().contains(ConstraintJointAxis.LINEAR_Y));
        assertFalse(joint.lockedAxes().contains(ConstraintJointAxis.ANGULAR_Y));
        assertEquals(4, joint.lockedAxes().size());

        // Servo config from the GUI: hold the body 5 blocks out.
        FluxTetherConfig config = FluxTetherConfig.makeDefault();
        config.setLinearMode(FluxTetherConfig.Mode.STATIC);
        config.setLinearTarget(5.0);
        // Goes through the codec round trip in send, so the equality check below also covers
        // encoding and decoding.
        send(new FluxTetherSaveConfigPacket(TETHER, config));
        // Forty ticks give the motor time to move the body before its position is read.
        for (int i = 0; i < 40; i++) loader.tick();
        assertEquals(config, tether.config);
        // The configured target of 5 is measured from the tether, but the motor's target is 4,
        // measured from the plate's rest spot one block out: 64 + 5 = 69, which is PLATE.above(4).
        assertEquals(4.0, handle.getMotor(ConstraintJointAxis.LINEAR_Y).target(), 1e-6);
        assertTrue(handle.getMotor(ConstraintJointAxis.LINEAR_Y).stiffness() > 0);
        // The joint's motor has carried the body out along the facing, held on the locked axes.
        plateInWorld = body.logicalPose().transformPosition(JOMLConversion.atCenterOf(localPlate));
        assertEquals(0.0, plateInWorld.distance(JOMLConversion.atCenterOf(PLATE.above(4))), 0.05);
        assertTrue(tether.getEnergyContainer().getEnergy() < tether.getEnergyContainer().getMaxEnergy());
        // Drained, the angular servo loses its spring as the linear one does.
        config.setAngularMode(FluxTetherConfig.Mode.STATIC);
        send(new FluxTetherSaveConfigPacket(TETHER, config));
        // The whole stored amount is pulled out with INTERNAL automation; one tick is enough for
        // the tether to update the motor.
        tether.getEnergyContainer().extract(tether.getEnergyContainer().getEnergy(), Action.EXECUTE, AutomationType.INTERNAL);
        loader.tick();
        assertEquals(0.0, handle.getMotor(ConstraintJointAxis.ANGULAR_Y).stiffness());

        // With the body about four blocks out, one sneaking use disassembles it at once, unlike
        // the body more than fifteen blocks out in the last test.
        sneakUse();
        assertFalse(level.getBlockState(TETHER).getValue(FluxTetherBlock.ASSEMBLED));
        assertTrue(level.getBlockState(PLATE).is(FNBlocks.FLUX_TETHER_LINK));
        assertTrue(level.getBlockState(CARGO).is(Blocks.NETHERITE_BLOCK));
        assertTrue(body.isRemoved());
        assertTrue(constraints().isEmpty());
        // The rebuilt plate's entity points back at the tether again.
        assertEquals(TETHER, assertInstanceOf(FluxTetherLinkBlockEntity.class, level.getBlockEntity(PLATE)).parent);
    }

    @Test
    void plainUseTooLargeStructureAndBreakingFollowTheRules() throws Exception {
        FluxTetherBlockEntity tether = placeTether();
        // Plain use opens the screen and does not assemble.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(TETHER), Direction.UP, TETHER, false);
        // A plain use returns SUCCESS yet leaves assembleNextTick false even after a tick.
        assertEquals(InteractionResult.SUCCESS, level.getBlockState(TETHER).useWithoutItem(level, player, hit));
        loader.tick();
        assertFalse(tether.assembleNextTick);
        assertTrue(loader.subLevels.getAllSubLevels().isEmpty());

        // A structure wider than a plot fails: nothing moves, no sub-level is left, the reason is saved.
        for (int x = 0; x <= 130; x++) level.setBlockAndUpdate(CARGO.offset(x, 0, 0), Blocks.NETHERITE_BLOCK.defaultBlockState());
        sneakUse();
        assertNotNull(tether.getLastException());
        assertFalse(level.getBlockState(TETHER).getValue(FluxTetherBlock.ASSEMBLED));
        assertTrue(level.getBlockState(PLATE).is(FNBlocks.FLUX_TETHER_LINK));
        assertTrue(level.getBlockState(CARGO.offset(130, 0, 0)).is(Blocks.NETHERITE_BLOCK));
        assertTrue(loader.subLevels.getAllSubLevels().isEmpty());
        assertTrue(constraints().isEmpty());
        // The failure is written into the saved tag and read back with the same message, so the
        // reason survives a save.
        CompoundTag saved = tether.saveWithoutMetadata(level.registryAccess());
        assertEquals(tether.getLastException().getMessage(), FluxAssemblyException.read(saved, level.registryAccess()).getMessage());

        // The plate alone goes into a one-block sub-level, still joined to the tether.
        for (int x = 0; x <= 130; x++) level.removeBlock(CARGO.offset(x, 0, 0), false);
        sneakUse();
        // A successful assembly clears the stored failure.
        assertNull(tether.getLastException());
        ServerSubLevel body = (ServerSubLevel) loader.subLevels.getAllSubLevels().getFirst();
        assertEquals(1.0, body.getMassTracker().getMass(), 1e-9);
        assertTrue(level.getBlockState(tether.localPlatePos).is(FNBlocks.FLUX_TETHER_LINK));
        assertEquals(body, constraints().getFirst().getBodyB());
        // A one-block body disassembles on the first sneaking use.
        sneakUse();
        assertTrue(body.isRemoved());
        assertTrue(level.getBlockState(PLATE).is(FNBlocks.FLUX_TETHER_LINK));

        // Breaking the tether takes its plate; breaking a plate takes its tether.
        level.removeBlock(TETHER, false);
        assertTrue(level.getBlockState(PLATE).isAir());
        // A fresh boot gives an intact pair, so the plate-side removal is checked on its own.
        placeTether();
        level.removeBlock(PLATE, false);
        assertTrue(level.getBlockState(TETHER).isAir());
    }

    @Test
    void farBodyIsPulledBackBeforeItIsDisassembled() throws Exception {
        FluxTetherBlockEntity tether = placeTether();
        level.setBlockAndUpdate(CARGO, Blocks.NETHERITE_BLOCK.defaultBlockState());
        sneakUse();
        ServerSubLevel body = (ServerSubLevel) loader.subLevels.getAllSubLevels().getFirst();
        FluxTetherConfig config = FluxTetherConfig.makeDefault();
        config.setLinearMode(FluxTetherConfig.Mode.STATIC);
        config.setLinearTarget(20.0);
        send(new FluxTetherSaveConfigPacket(TETHER, config));
        for (int i = 0; i < 120; i++) loader.tick();
        // The height of the plate's centre above the tether's block y, read through the body's
        // current pose.
        double out = body.logicalPose().transformPosition(JOMLConversion.atCenterOf(tether.localPlatePos)).y - TETHER.getY();
        assertTrue(out > 15, "body out by " + out);

        // Requested while the body is well over fifteen blocks out.
        sneakUse();
        // Past threshold + tolerance it is still joined and on its way back.
        assertFalse(body.isRemoved());
        assertTrue(level.getBlockState(TETHER).getValue(FluxTetherBlock.ASSEMBLED));
        // The target distance now reads 4.0 rather than the configured 20, which is what draws the
        // body in.
        assertEquals(4.0, tether.getTargetMagneticDistance(), 1e-9);
        // Up to 200 ticks, stopping as soon as the body is gone.
        for (int i = 0; i < 200 && !body.isRemoved(); i++) loader.tick();
        assertTrue(body.isRemoved());
        // Once back, the result matches an ordinary disassembly: blocks in place and no joint
        // left.
        assertFalse(level.getBlockState(TETHER).getValue(FluxTetherBlock.ASSEMBLED));
        assertTrue(level.getBlockState(PLATE).is(FNBlocks.FLUX_TETHER_LINK));
        assertTrue(level.getBlockState(CARGO).is(Blocks.NETHERITE_BLOCK));
        assertTrue(constraints().isEmpty());
    }

    /** The packet as the screen sends it: through its codec, then handled on the server. */
    private void send(FluxTetherSaveConfigPacket packet) {
        // The buffer carries the level's registry access, which RegistryFriendlyByteBuf needs for
        // registry-aware codecs.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
        FluxTetherSaveConfigPacket.STREAM_CODEC.encode(buf, packet);
        // Encodes and decodes from the same buffer, then handles the decoded copy, not the
        // original, with a context built from the test player.
        FluxTetherSaveConfigPacket.STREAM_CODEC.decode(buf).handle(Payloads.from(player));
    }

}

package dev.landalor.fluxnautics.drone;

import dev.landalor.fluxnautics.Payloads;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import dev.landalor.fluxnautics.content.items.manipulator.MekaToolClientHandler.TargetType;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorDragPacket;
import dev.landalor.fluxnautics.network.packets.manipulator.ServerboundManipulatorThrowPacket;
import dev.landalor.fluxnautics.registry.FNModules;
import dev.ryanhcode.sable.api.physics.constraint.ConstraintJointAxis;
import dev.ryanhcode.sable.api.physics.constraint.PhysicsConstraintHandle;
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

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class FieldManipulatorTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void dragPullsSubLevelToTheLookPointAndThrowGivesItAnImpulse() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos block = ship.getPlot().getCenterBlock();
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(block, Blocks.NETHERITE_BLOCK.defaultBlockState(), 3);
        Vector3d anchor = new Vector3d(block.getX() + 0.5, block.getY() + 0.5, block.getZ() + 0.5);
        ship.logicalPose().rotationPoint().set(anchor);
        ship.logicalPose().position().set(0.5, 66, 6);

        ServerPlayer player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "user"));
        player.moveTo(0.5, 64, 0.5, 0, 0);
        loader.level.addFreshEntity(player);
        loader.level.getServer().getPlayerList().placeNewPlayer(player);
        ItemStack tool = new ItemStack(MekanismItems.MEKA_TOOL.get());
        ModuleContainer modules = ModuleHelper.get().getModuleContainer(tool);
        assertEquals(1, modules.addModule(null, tool, (Holder) FNModules.FIELD_MANIPULATOR_UNIT, 1));
        ((Module<?>) modules.get(FNModules.FIELD_MANIPULATOR_UNIT)).setEnabled(true);
        IEnergyContainer energy = StorageUtils.getEnergyContainer(tool, 0);
        energy.setEnergy(energy.getMaxEnergy());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);

        // Hold the block 3 blocks in front of the eyes.
        Vector3d goal = new Vector3d(0, 0, 3);
        Vector3d world = new Vector3d(0.5, 64 + player.getEyeHeight(), 3.5);
        double before = ship.logicalPose().position().distance(world);
        new ServerboundManipulatorDragPacket(TargetType.SUBLEVEL.ordinal(), ship.getUniqueId(), goal.x, goal.y, goal.z,
                anchor.x, anchor.y, anchor.z, 0, 0, 0, 1).handle(Payloads.from(player));
        for (int i = 0; i < 40; i++) loader.tick();
        List<PhysicsConstraintHandle> constraints = loader.subLevels.physicsSystem().getPipeline().getConstraints();
        assertEquals(1, constraints.size());
        assertNotNull(constraints.getFirst().getMotor(ConstraintJointAxis.LINEAR_Z));
        assertTrue(ship.logicalPose().position().distance(world) < 0.5 && before > 2, "at " + ship.logicalPose().position());
        long held = energy.getEnergy();
        assertTrue(held < energy.getMaxEnergy());

        // Throwing drops the hold and launches the body.
        new ServerboundManipulatorThrowPacket(TargetType.SUBLEVEL.ordinal(), ship.getUniqueId(), 0, 0, 2.0).handle(Payloads.from(player));
        loader.tick();
        assertTrue(constraints.isEmpty());
        assertTrue(ship.latestLinearVelocity.z > 1.5, "v " + ship.latestLinearVelocity);
        assertTrue(energy.getEnergy() < held);
    }
}

/*
 * Checks the spatial anchor, which holds its sub-level still by adding a fixed constraint to the
 * physics pipeline. The energy it pays each tick is derived from the load on that joint. The
 * helper builds a 20-block ship and returns the anchor's block entity. The scenarios switch the
 * anchor by redstone, give it too little energy, or remove gravity. They then read the pipeline's
 * constraints, the sub-level's pose, the energy buffer and the reduced update tag.
 */
package dev.landalor.fluxnautics.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landalor.fluxnautics.content.blocks.spatial_anchor.SpatialAnchorBlockEntity;
import dev.landalor.fluxnautics.example.ModLoaderExample;
import dev.landalor.fluxnautics.registry.FNBlocks;
import dev.landalor.fluxnautics.registry.FNContainerTypes;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.constraint.FixedConstraintHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.api.AutomationType;
import mekanism.common.integration.computer.FactoryRegistry;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class SpatialAnchorTest {

    static SpatialAnchorBlockEntity anchorOnShipOf20Blocks(ModLoaderExample loader, ServerSubLevel ship) {
        BlockPos pos = ship.getPlot().getCenterBlock();
        // 19 netherite blocks go along +X from the centre, and the anchor takes the centre, making
        // a 20-block chain whose mass feeds the cost.
        for (int i = 1; i < 20; i++) {
            ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos.offset(i, 0, 0), Blocks.NETHERITE_BLOCK.defaultBlockState(), 3);
        }
        ship.getPlot().getEmbeddedLevelAccessor().setBlock(pos, FNBlocks.SPATIAL_ANCHOR.defaultState(), 3);
        return (SpatialAnchorBlockEntity) loader.level.getBlockEntity(pos);
    }

    @Test
    void redstoneLocksTheSubLevelWithAFixedConstraintPaidByMass() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        BlockPos pos = ship.getPlot().getCenterBlock();
        SpatialAnchorBlockEntity anchor = anchorOnShipOf20Blocks(loader, ship);
        anchor.getEnergyContainer().insert(1_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        // In HIGH mode the anchor needs a signal, so the first tick adds no constraint and the
        // unanchored ship falls below y 0.
        anchor.setControlType(RedstoneControl.HIGH); // what Mekanism's redstone tab sets
        PhysicsPipeline pipeline = loader.subLevels.physicsSystem().getPipeline();

        loader.tick();
        assertFalse(anchor.getActive());
        assertTrue(pipeline.getConstraints().isEmpty());
        assertTrue(ship.logicalPose().position().y < 0, "unanchored, it falls");

        // The redstone block is set through loader.level at the plot position above the anchor,
        // which the anchor picks up on the next tick.
        loader.level.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        loader.tick();
        assertTrue(anchor.getActive());
        FixedConstraintHandle lock = (FixedConstraintHandle) pipeline.getConstraints().get(0);
        assertSame(ship, lock.getBodyB());
        Vector3d held = new Vector3d(ship.logicalPose().position());
        for (int i = 0; i < 45; i++) loader.tick();
        // After 45 locked ticks the position equals the held vector exactly.
        assertEquals(held, ship.logicalPose().position());

        // Cost: |last joint impulse| × chain mass × 0.25 J; the joint carries one substep of gravity.
        double mass = ship.getMassTracker().getMass();
        // One substep of gravity is mass × 9.81 × 0.05 / 4. For mass 100 that is 12.2625, and ×
        // 100 × 0.25 gives 306.5625, which truncates to 306 J. Mass appears twice, so the cost
        // grows with its square.
        long expected = (long) (mass * 9.81 * 0.05 / 4 * mass * 0.25);
        assertTrue(expected > 0);
        assertEquals(expected, FactoryRegistry.callMethod(anchor, "getEnergyCost"));
        long energy = anchor.getEnergyContainer().getEnergy();
        loader.tick();
        assertEquals(expected, anchor.getEnergyUsed());
        assertEquals(energy - expected, anchor.getEnergyContainer().getEnergy());
        // Clients are sent the stored share of the capacity.
        float scale = (float) anchor.getEnergyContainer().getEnergy() / anchor.getEnergyContainer().getMaxEnergy();
        assertTrue(scale > 0.01F);
        // The reduced update tag's scale must match stored energy divided by capacity to within
        // 0.01.
        assertEquals(scale, anchor.getReducedUpdateTag(loader.level.registryAccess()).getFloat("scale"), 0.01F);
        Player player = new ServerPlayer(loader.level.getServer(), loader.level, new GameProfile(UUID.randomUUID(), "p"));
        assertTrue(FieldDriveTest.screenElements(FNContainerTypes.SPATIAL_ANCHOR, anchor, player).containsAll(List.of(GuiEnergyTab.class, GuiVerticalPowerBar.class)));

        // Removing the signal removes the constraint from the pipeline and invalidates the old
        // handle.
        loader.level.removeBlock(pos.above(), false);
        loader.tick();
        assertFalse(anchor.getActive());
        assertTrue(pipeline.getConstraints().isEmpty());
        assertFalse(lock.isValid());
    }

    @Test
    void anchorThatCannotPayForItsLoadLetsGo() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        SpatialAnchorBlockEntity anchor = anchorOnShipOf20Blocks(loader, ship);
        // Only 100 energy is given and no redstone mode is set, so the anchor locks at once and
        // then runs out within the 60 ticks.
        anchor.getEnergyContainer().insert(100, Action.EXECUTE, AutomationType.EXTERNAL);
        PhysicsPipeline pipeline = loader.subLevels.physicsSystem().getPipeline();

        loader.tick();
        assertTrue(anchor.getActive(), "no redstone mode set: always enabled");
        assertEquals(1, pipeline.getConstraints().size());
        for (int i = 0; i < 60; i++) loader.tick();
        assertFalse(anchor.getActive());
        assertTrue(pipeline.getConstraints().isEmpty());
        assertTrue(anchor.getEnergyContainer().getEnergy() < anchor.getEnergyCost());
        double y = ship.logicalPose().position().y;
        loader.tick();
        // Once released, the ship falls again on the very next tick.
        assertTrue(ship.logicalPose().position().y < y, "released, it falls again");
    }

    @Test
    void anAnchorHoldingNoLoadKeepsItsMatterCentred() throws Exception {
        ModLoaderExample loader = ModLoaderExample.boot();
        // Without gravity the locked joint carries no impulse.
        DimensionPhysicsData.set(loader.level, new DimensionPhysicsData(new Vector3d(), 1.0));
        ServerSubLevel ship = loader.subLevels.allocateNewSubLevel(new Pose3d());
        SpatialAnchorBlockEntity anchor = anchorOnShipOf20Blocks(loader, ship);
        anchor.getEnergyContainer().insert(1_000_000, Action.EXECUTE, AutomationType.EXTERNAL);
        for (int i = 0; i < 3; i++) loader.tick();
        assertTrue(anchor.getActive());
        assertEquals(Vec3.ZERO, anchor.getMatterPos());
    }
}

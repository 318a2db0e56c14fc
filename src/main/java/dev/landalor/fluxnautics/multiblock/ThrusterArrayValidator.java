/*
 * Decides which blocks may form a thruster array and, once the structure is formed, collects its
 * thrusters and upgrade blocks into the multiblock data. getComponentType sorts each block into a
 * casing role. postcheck then measures the structure's bounding box and walks the valve list,
 * recording ion thrusters by their offset from the controller. It also adds up the thrust budget
 * from boosters and the per-axis alignment budget from alignment blocks, and stores all of it on
 * the data object. getShape hands back the cuboid that postcheck stored.
 */
package dev.landalor.fluxnautics.multiblock;

import com.mojang.logging.LogUtils;

import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArrayCenterOfMassAlignmentBlockEntity;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;
import dev.landalor.fluxnautics.registry.FNBlockTypes;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import mekanism.common.content.blocktype.BlockType;
import mekanism.common.lib.math.voxel.IShape;
import mekanism.common.lib.math.voxel.VoxelCuboid;
import mekanism.common.lib.multiblock.FormationProtocol.CasingType;
import mekanism.common.lib.multiblock.FormationProtocol.FormationResult;
import mekanism.common.lib.multiblock.IValveHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.joml.Vector3d;

public class ThrusterArrayValidator extends DynamicStructureValidator<ThrusterArrayMultiblockData> {
    /**
     * Maps a block to its role: the controller is OTHER, structural blocks are FRAME, and
     * thrusters, subcontrollers, every booster tier and the three alignment axes are VALVE.
     * Anything else is INVALID, so it cannot be part of the structure.
     */
    @Override
    protected CasingType getComponentType(BlockState state) {
        Block block = state.getBlock();
        if (BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_CONTROLLER))
            return CasingType.OTHER;
        if (BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_STRUCTURAL))
            return CasingType.FRAME;
        // Every block grouped here is a VALVE, so postcheck's valve loop is where their block
        // entities are examined.
        if (BlockType.is(block, FNBlockTypes.ION_THRUSTER) ||
            BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_SUBCONTROLLER) ||
            BlockType.is(block,
                FNBlockTypes.THRUSTER_ARRAY_BOOSTER_BASIC,
                FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ADVANCED,
                FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ELITE,
                FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ULTIMATE,
                FNBlockTypes.THRUSTER_ARRAY_BOOSTER_CREATIVE) ||
            BlockType.is(block,
                FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_X,
                FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_Y,
                FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_Z))
            return CasingType.VALVE;

        return CasingType.INVALID;
    }

    /**
     * Runs after the structure shape is accepted and rebuilds every derived field of the data from
     * scratch, so stale thrusters or budgets from an earlier formation do not survive. It always
     * reports SUCCESS.
     */
    @Override
    public FormationResult postcheck(ThrusterArrayMultiblockData mb, Long2ObjectMap<ChunkAccess> chunkMap) {
        // The controller position is the origin that thruster offsets and the render location are
        // measured from, so it must be set before the valve loop.
        mb.origin = this.structure.getController().getBlockPos();
        // The thruster map is cleared because addThruster only adds entries.
        mb.thrusters.thrusterMap.clear();

        // Reused for each valve so the containment test below does not allocate a new position
        // every time.
        BlockPos.MutableBlockPos valvePos = new BlockPos.MutableBlockPos();
        BlockPos min = null;
        BlockPos max = null;

        // Bounding box of every block in the structure
        for (BlockPos pos : mb.locations) {
            // The first location seeds both corners. Later ones widen them component by component:
            // locations (0,0,0) and (2,1,-3) give min (0,0,-3) and max (2,1,0).
            if (min == null) {
                min = pos;
                max = pos;
                continue;
            }
            min = new BlockPos(Math.min(min.getX(), pos.getX()), Math.min(min.getY(), pos.getY()), Math.min(min.getZ(), pos.getZ()));
            max = new BlockPos(Math.max(max.getX(), pos.getX()), Math.max(max.getY(), pos.getY()), Math.max(max.getZ(), pos.getZ()));
        }

        double totalThrustBudget = 0;
        Vector3d alignmentBudget = new Vector3d();

        for (IValveHandler.ValveData valve : mb.valves) {
            valvePos.set(valve.location);

            // Only valves among the internal locations are counted.
            if (mb.internalLocations.contains(valvePos)) {
                final BlockEntity be = this.world.getBlockEntity(valve.location);

                // A pattern switch on the block entity's runtime type. Each case adds to a
                // different total, and any type not listed throws.
                switch (be) {
                    // The stored position is relative to the controller: a thruster at (10,64,5)
                    // with origin (8,64,5) is keyed at (2,0,0).
                    case IonThrusterBlockEntity ion -> mb.addThruster(valve.location.subtract(mb.origin).immutable(), valve.side, ion.group);
                    // Boosters add their tier's budget, so two boosters of a tier worth 100 give
                    // 200.
                    case ThrusterArrayBoosterBlockEntity booster -> totalThrustBudget += booster.getTier().getThrustBudget();
                    // Each aligner adds one to its own axis. Two X aligners and one Z aligner give
                    // (2,0,1).
                    case ThrusterArrayCenterOfMassAlignmentBlockEntity comAligner -> {
                        switch (comAligner.getAxis()) {
                            case X:
                                ++alignmentBudget.x;
                                break;
                            case Y:
                                ++alignmentBudget.y;
                                break;
                            case Z:
                                ++alignmentBudget.z;
                                break;
                        }
                    }
                    // Subcontrollers are valid parts but add nothing to any budget.
                    case ThrusterArraySubControllerBlockEntity subcontroller -> {}
                    // A missing block entity is only logged, so formation still succeeds without
                    // that block.
                    case null -> LogUtils.getLogger().warn("Failed to find a BlockEntity for {}", valve.location);
                    default -> throw new IllegalStateException("Unexpected value: " + be);
                }

            }
        }

        // The shape is set only when at least one location was seen.
        if (min != null && max != null) {
            mb.setShape(new VoxelCuboid(min, max));
        }

        // The totals replace the earlier values rather than adding to them.
        mb.thrusters.thrustBudget = totalThrustBudget;
        mb.thrusters.alignmentBudget = alignmentBudget;
        // The group cache is rebuilt after the thruster map has been filled.
        mb.thrusters.rebuildGroupThrusterMapCache();
        // Rendering is anchored at the controller position.
        mb.renderLocation = mb.origin;
        mb.markDirty();
        return FormationResult.SUCCESS;
    }

    /**
     * Returns the cuboid stored by postcheck, or null when the structure's data is not
     * thruster-array data.
     */
    @Override
    public IShape getShape() {
        if (this.structure.getMultiblockData() instanceof ThrusterArrayMultiblockData mb) {
            return mb.getShape();
        }

        return null;
    }
}

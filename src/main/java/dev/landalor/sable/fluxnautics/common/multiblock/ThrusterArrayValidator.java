/*
 * Validates a thruster array. The inherited flood fill accepts any connected controller,
 * structural, thruster, booster, sub-controller or alignment block, and postcheck turns what was
 * found into multiblock data. postcheck computes a bounding box over all locations and registers
 * each thruster relative to the controller. It also sums booster thrust and counts alignment
 * blocks per axis, then stores the results and marks the data dirty. getShape reports the box
 * computed there.
 */
package dev.landalor.sable.fluxnautics.common.multiblock;

import com.mojang.logging.LogUtils;

import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.IonThrusterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayBoosterBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArrayCenterOfMassAlignmentBlockEntity;
import dev.landalor.sable.fluxnautics.common.content.blocks.thruster.ThrusterArraySubControllerBlockEntity;
import dev.landalor.sable.fluxnautics.common.registry.FNBlockTypes;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import mekanism.common.content.blocktype.BlockType;
import mekanism.common.lib.math.voxel.IShape;
import mekanism.common.lib.math.voxel.VoxelCuboid;
import mekanism.common.lib.multiblock.FormationProtocol;
import mekanism.common.lib.multiblock.IValveHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public class ThrusterArrayValidator extends DynamicStructureValidator<ThrusterArrayMultiblockData> {
    @Override
    protected FormationProtocol.CasingType getComponentType(BlockState state) {
        Block block = state.getBlock();
        if (BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_CONTROLLER)) {
            return FormationProtocol.CasingType.OTHER;
        } else if (BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_STRUCTURAL)) {
            return FormationProtocol.CasingType.FRAME;
        } else if(BlockType.is(block, FNBlockTypes.ION_THRUSTER) ||
                  BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_SUBCONTROLLER) ||
                  BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_BOOSTER_BASIC,
                                      FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ADVANCED,
                                      FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ELITE,
                                      FNBlockTypes.THRUSTER_ARRAY_BOOSTER_ULTIMATE,
                                      FNBlockTypes.THRUSTER_ARRAY_BOOSTER_CREATIVE) ||
                  BlockType.is(block, FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_X,
                                      FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_Y,
                                      FNBlockTypes.THRUSTER_ARRAY_ALIGNMENT_Z)
        ) {
            return FormationProtocol.CasingType.VALVE;
        } else return FormationProtocol.CasingType.INVALID;
    }

    @Override
    public FormationProtocol.FormationResult postcheck(ThrusterArrayMultiblockData mb, Long2ObjectMap<ChunkAccess> chunkMap) {
        // Thruster positions below are stored relative to this origin, so it has to be set before
        // the valve loop.
        mb.origin = this.structure.getController().getBlockPos();
        // Clearing first means only thrusters found in this formation end up in the map.
        mb.thrusters.thrusterMap.clear();
        BlockPos.MutableBlockPos valvePos = new BlockPos.MutableBlockPos();

        BlockPos min = null;
        BlockPos max = null;
        for (BlockPos pos : mb.locations) {
            // The first location seeds both corners and each later one widens them per axis, e.g.
            // (0,0,0) then (2,1,-1) gives min (0,0,-1) and max (2,1,0).
            if (min == null) {
                min = pos;
                max = pos;
                continue;
            }
            min = new BlockPos(
                    Math.min(min.getX(), pos.getX()),
                    Math.min(min.getY(), pos.getY()),
                    Math.min(min.getZ(), pos.getZ())
            );
            max = new BlockPos(
                    Math.max(max.getX(), pos.getX()),
                    Math.max(max.getY(), pos.getY()),
                    Math.max(max.getZ(), pos.getZ())
            );
        }

        double totalThrustBudget = 0.0;
        Vector3d alignmentBudget = new Vector3d();
        for (IValveHandler.ValveData valve : mb.valves) {
            valvePos.set(valve.location);
            // Valves outside internalLocations are skipped; the mutable valvePos works for this
            // lookup because BlockPos compares by coordinates.
            if (!mb.internalLocations.contains(valvePos)) {
                continue;
            }
            BlockEntity be = world.getBlockEntity(valve.location);
            // A pattern switch throws NullPointerException on a null selector unless case null is
            // present; any block entity type not listed throws IllegalStateException.
            switch (be) {
                case null -> LogUtils.getLogger().warn("Failed to find a BlockEntity for {}", valve.location);
                // A thruster at (5,64,3) with origin (3,64,3), for example, is added at (2,0,0)
                // with its valve facing and group.
                case IonThrusterBlockEntity ion -> mb.addThruster(valve.location.subtract(mb.origin).immutable(), valve.side, ion.group);
                // Each booster adds its tier's budget, so the total is the sum over all boosters
                // in the array.
                case ThrusterArrayBoosterBlockEntity booster -> totalThrustBudget += booster.getTier().getThrustBudget();
                case ThrusterArrayCenterOfMassAlignmentBlockEntity com -> {
                    // Each alignment block adds 1 on its own axis, so two X blocks and one Z block
                    // give (2,0,1).
                    switch (com.getAxis()) {
                        case X:
                            alignmentBudget.x += 1;
                            break;
                        case Y:
                            alignmentBudget.y += 1;
                            break;
                        case Z:
                            alignmentBudget.z += 1;
                            break;
                    }
                }
                case ThrusterArraySubControllerBlockEntity subController -> {
                    // todo: track? check for multiple?
                }
                default -> throw new IllegalStateException("Unexpected value: " + be);
            }
        }

        // Both corners stay null only when locations is empty, and then the shape is left as it
        // was.
        if (min != null && max != null) {
            mb.setShape(new VoxelCuboid(min, max));
        }
        // Both budgets are replaced rather than added to, so each formation recomputes them from
        // scratch.
        mb.thrusters.thrustBudget = totalThrustBudget;
        mb.thrusters.alignmentBudget = alignmentBudget;
        mb.renderLocation = mb.origin;
        mb.markDirty();
        return FormationProtocol.FormationResult.SUCCESS;
    }

    @Nullable
    @Override
    public IShape getShape() {
        // Returns the box set in postcheck when the structure's data is a
        // ThrusterArrayMultiblockData, and null otherwise, including when that data is null.
        return this.structure.getMultiblockData() instanceof ThrusterArrayMultiblockData mb ? mb.getShape() : null;
    }
}

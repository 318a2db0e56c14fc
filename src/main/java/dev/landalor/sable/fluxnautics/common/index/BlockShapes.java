/*
 * Holds per-direction block shapes that are built once in the static initializer. Each array has
 * one slot for each of the six directions or for the four horizontal ones, and
 * VoxelShapeUtils.setShape fills all the slots from one base shape. The extra true argument is
 * passed for every six-direction array. Coordinates are in pixels (0 to 16 per block) through
 * Block.box, except the hollow box, which uses unit coordinates through Shapes.
 */
package dev.landalor.sable.fluxnautics.common.index;

import mekanism.common.util.EnumUtils;
import mekanism.common.util.VoxelShapeUtils;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockShapes {

    private BlockShapes() {
    }

    /**
     * Shortcut so the shapes below are written in pixels. Block.box divides by 16, so
     * box(0,0,0,16,3,16) is 3/16 of a block high.
     */
    private static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Block.box(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * 3 high foot and 1 high table
     */
    public static final VoxelShape[] THRUSTER = new VoxelShape[EnumUtils.DIRECTIONS.length];

    /**
     * One slot for each horizontal direction only, like HOLO_TABLE. The other arrays use all six
     * directions.
     */
    public static final VoxelShape[] FIELD_DRIVE = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];

    public static final VoxelShape[] HOLO_TABLE = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];

    public static final VoxelShape[] HOLO_GRAM = new VoxelShape[EnumUtils.DIRECTIONS.length];

    public static final VoxelShape[] SPATIAL_ANCHOR = new VoxelShape[EnumUtils.DIRECTIONS.length];

    public static final VoxelShape[] CONDUIT_CONNECTOR_COLLIDER = new VoxelShape[EnumUtils.DIRECTIONS.length];

    static {
        // A full-footprint base from y 0 to 3, with a plate from y 3 to 4 inset one pixel on each
        // side (1 to 15).
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                        box(0, 0, 0, 16, 3, 16),
                        box(1, 3, 1, 15, 4, 15)),
                        BlockShapes.THRUSTER, true);

        // Two blocks tall (y 0 to 32). Thin plates at the top and bottom cover 1 to 15, and a
        // 12-pixel core runs from y 2 to 30, which leaves a one-pixel gap between the core and
        // each plate.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                        box(1, 0, 1, 15, 1, 15),
                        box(2, 2, 2, 14, 30, 14),
                        box(1, 31, 1, 15, 32, 15)),
                        BlockShapes.FIELD_DRIVE);

        // A single box from -16 to 32 on x and z covers the block and one block on every
        // horizontal side: a 3 by 3 area one block high.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                box(-16, 0, -16, 32, 16, 32)),
                BlockShapes.HOLO_TABLE);

        // One pixel in unit coordinates: 1/16 = 0.0625.
        double w = .0625;
        VoxelShape innerCavity = Shapes.box(w, 0, w, 1 - w, 1 - w, 1 - w);
        // ONLY_FIRST keeps the full block minus the cavity. The cavity starts at y 0 and stops one
        // pixel below the top, so the result is open at the bottom, with one-pixel walls on four
        // sides and a one-pixel roof.
        VoxelShape hollowBox = VoxelShapeUtils.batchCombine(Shapes.block(), BooleanOp.ONLY_FIRST, true, innerCavity); // carve out inside
        VoxelShapeUtils.setShape(hollowBox, CONDUIT_CONNECTOR_COLLIDER, true);

        // The same 3 by 3 area as HOLO_TABLE, but hollow underneath. A 40-pixel-wide slab spans y
        // 10 to 16, with a 4-pixel rim at full height around it, made of four side strips and four
        // corner posts.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                        // center
                        box(-12, 10, -12, 28, 16, 28),
                        // sides
                        box(-16, 0, -12, -12, 16, 28),   // left
                        box(28, 0, -12, 32, 16, 28),   // right
                        box(-12, 0, -16, 28, 16, -12),   // front
                        box(-12, 0, 28, 28, 16, 32),  // back
                        // corners
                        box(-16, 0, -16, -12, 16, -12), // front-left
                        box(28, 0, -16, 32, 16, -12), // front-right
                        box(-16, 0, 28, -12, 16, 32), // back-left
                        box(28, 0, 28, 32, 16, 32)
                ),
                BlockShapes.HOLO_GRAM, true);

        // A 3-pixel-thick frame along all twelve edges of the block, plus two small studs set just
        // inside each of the six faces, for twelve studs in total.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                        // edges
                        box(0, 0, 0, 3, 3, 16),         // -x,-y
                        box(0, 3, 0, 3, 16, 3),         // -x,-z
                        box(0, 3, 13, 3, 16, 16),       // -x,+z
                        box(0, 13, 3, 3, 16, 13),       // -x,+y

                        box(3, 0,0, 16, 3, 3),          // -z,-y
                        box(3, 0,13, 16, 3, 16),        // +z,-y
                        box(3,13,0, 16, 16, 3),         // -z,+y
                        box(3,13,13, 16, 16, 16),       // +z,+y

                        box(13, 0,3, 16, 3, 13),        // +x,-y
                        box(13, 3,0, 16, 13, 3),        // +x,-z
                        box(13, 3,13, 16, 13, 16),      // +x,+z
                        box(13,13,3, 16, 16, 13),       // +x,+y
                        // face studs
                        box(12.5, 15.0, 7.5, 13.5, 15.9, 8.5),
                        box(2.5, 15.0, 7.5, 3.5, 15.9, 8.5),

                        box(12.5, 7.5, 0.1, 13.5, 8.5, 1.0),
                        box(2.5, 7.5, 0.1, 3.5, 8.5, 1.0),

                        box(2.5, 0.1, 7.5, 3.5, 1.0, 8.5),
                        box(12.5, 0.1, 7.5, 13.5, 1.0, 8.5),

                        box(12.5, 7.5, 15.0, 13.5, 8.5, 15.9),
                        box(2.5, 7.5, 15.0, 3.5, 8.5, 15.9),

                        box(0.1, 7.5, 2.5, 1.0, 8.5, 3.5),
                        box(0.1, 7.5, 12.5, 1.0, 8.5, 13.5),

                        box(15.0, 7.5, 2.5, 15.9, 8.5, 3.5),
                        box(15.0, 7.5, 12.5, 15.9, 8.5, 13.5)
                ),
                BlockShapes.SPATIAL_ANCHOR, true);
    }
}

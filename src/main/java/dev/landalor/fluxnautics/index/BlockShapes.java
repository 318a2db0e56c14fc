/*
 * Precomputes the collision and outline shapes for the mod's blocks, one array slot per facing.
 * Each shape is built once in the static initializer from boxes in pixel units. It is then handed
 * to VoxelShapeUtils.setShape, which fills the array for every direction. Some shapes reach beyond
 * the block's own cell to cover multi-block footprints.
 */
package dev.landalor.fluxnautics.index;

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
     * Block.box takes pixel coordinates where 16 is one full block. For example, box(0, 0, 0, 16,
     * 3, 16) spans the whole footprint and is 3/16 of a block tall.
     */
    private static VoxelShape box(final double startX, final double startY, final double startZ, final double endX, final double endY, final double endZ) {
        return Block.box(startX, startY, startZ, endX, endY, endZ);
    }

    /**
     * Arrays sized to all directions hold a rotated copy for every facing. Arrays sized to
     * horizontal directions only cover the four side facings.
     */
    public static final VoxelShape[] THRUSTER = new VoxelShape[EnumUtils.DIRECTIONS.length];
    public static final VoxelShape[] FIELD_DRIVE = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];
    public static final VoxelShape[] HOLO_TABLE = new VoxelShape[EnumUtils.HORIZONTAL_DIRECTIONS.length];
    public static final VoxelShape[] HOLO_GRAM = new VoxelShape[EnumUtils.DIRECTIONS.length];
    public static final VoxelShape[] SPATIAL_ANCHOR = new VoxelShape[EnumUtils.DIRECTIONS.length];
    /** Hollow block shell collider: a full block with an inner cavity cut out, leaving 1/16 walls. */
    public static final VoxelShape[] CONDUIT_CONNECTOR_COLLIDER = new VoxelShape[EnumUtils.DIRECTIONS.length];

    static {
        // A full-width base plate 3 pixels thick, topped by a 1-pixel plate inset by one pixel on
        // every side.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                box(0, 0, 0, 16, 3, 16),
                box(1, 3, 1, 15, 4, 15)
        ), THRUSTER, true);

        // The stacked boxes reach y = 32, so the drive's shape covers two blocks of height.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                box(1, 0, 1, 15, 1, 15),
                box(2, 2, 2, 14, 30, 14),
                box(1, 31, 1, 15, 32, 15)
        ), FIELD_DRIVE);

        // From -16 to 32 on x and z is 48 pixels, which is a 3×3 block footprint centred on the
        // table's own block, one block tall.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                box(-16, 0, -16, 32, 16, 32)
        ), HOLO_TABLE);

        // Outer = full block, inner cavity subtracted from it.
        double w = 0.0625; // 1/16 wall thickness
        // Shapes.box works in block units rather than pixels, which is why the wall thickness here
        // is 0.0625 and not 1.
        VoxelShape innerCavity = Shapes.box(
            w, 0, w,            // cavity reaches down to the floor, so the bottom face stays open
            1 - w, 1 - w, 1 - w
        );
        // ONLY_FIRST keeps the volume of the full block that is not inside the cavity, which
        // leaves just the walls.
        VoxelShape hollowBox = VoxelShapeUtils.batchCombine(
            Shapes.block(),
            BooleanOp.ONLY_FIRST,
            true,
            innerCavity
        );
        VoxelShapeUtils.setShape(hollowBox, CONDUIT_CONNECTOR_COLLIDER, true);

        // The footprint again spans -16 to 32, three blocks square. The plate covers pixels 10 to
        // 16 in height, and the walls and posts run from the floor up to the plate.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                // Top plate, then side walls and corner posts around it
                box(-12, 10, -12, 28, 16, 28),
                box(-16, 0, -12, -12, 16, 28),
                box(28, 0, -12, 32, 16, 28),
                box(-12, 0, -16, 28, 16, -12),
                box(-12, 0, 28, 28, 16, 32),
                box(-16, 0, -16, -12, 16, -12),
                box(28, 0, -16, 32, 16, -12),
                box(-16, 0, 28, -12, 16, 32),
                box(28, 0, 28, 32, 16, 32)
        ), HOLO_GRAM, true);

        // The edge beams are 3 pixels square. The nubs sit between 0.1 and 1 pixel inside a face,
        // so none of them touches the block boundary.
        VoxelShapeUtils.setShape(VoxelShapeUtils.combine(
                // Frame along the twelve block edges
                box(0, 0, 0, 3, 3, 16),
                box(0, 3, 0, 3, 16, 3),
                box(0, 3, 13, 3, 16, 16),
                box(0, 13, 3, 3, 16, 13),
                box(3, 0, 0, 16, 3, 3),
                box(3, 0, 13, 16, 3, 16),
                box(3, 13, 0, 16, 16, 3),
                box(3, 13, 13, 16, 16, 16),
                box(13, 0, 3, 16, 3, 13),
                box(13, 3, 0, 16, 13, 3),
                box(13, 3, 13, 16, 13, 16),
                box(13, 13, 3, 16, 16, 13),
                // Small nubs just inside each face
                box(12.5, 15, 7.5, 13.5, 15.9, 8.5),
                box(2.5, 15, 7.5, 3.5, 15.9, 8.5),
                box(12.5, 7.5, 0.1, 13.5, 8.5, 1),
                box(2.5, 7.5, 0.1, 3.5, 8.5, 1),
                box(2.5, 0.1, 7.5, 3.5, 1, 8.5),
                box(12.5, 0.1, 7.5, 13.5, 1, 8.5),
                box(12.5, 7.5, 15, 13.5, 8.5, 15.9),
                box(2.5, 7.5, 15, 3.5, 8.5, 15.9),
                box(0.1, 7.5, 2.5, 1, 8.5, 3.5),
                box(0.1, 7.5, 12.5, 1, 8.5, 13.5),
                box(15, 7.5, 2.5, 15.9, 8.5, 3.5),
                box(15, 7.5, 12.5, 15.9, 8.5, 13.5)
        ), SPATIAL_ANCHOR, true);
    }
}

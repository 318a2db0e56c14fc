// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.util;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VoxelShapeUtils {

    public static VoxelShape combine(VoxelShape... shapes) {
        return batchCombine(Shapes.empty(), BooleanOp.OR, true, shapes);
    }

    public static VoxelShape batchCombine(VoxelShape initial, BooleanOp function, boolean simplify, VoxelShape... shapes) {
        VoxelShape combined = initial;
        for (VoxelShape shape : shapes) {
            combined = Shapes.joinUnoptimized(combined, shape, function);
        }
        return simplify ? combined.optimize() : combined;
    }

    // Fills dest with the shape turned to face each direction, indexed like the horizontal (or all) directions; the shape is given facing north.
    public static void setShape(VoxelShape shape, VoxelShape[] dest) {
        setShape(shape, dest, false);
    }

    public static void setShape(VoxelShape shape, VoxelShape[] dest, boolean verticalAxis) {
        Direction[] directions = verticalAxis ? Direction.values() : new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        for (int i = 0; i < dest.length && i < directions.length; i++) {
            dest[verticalAxis ? directions[i].ordinal() : directions[i].get2DDataValue()] = rotate(shape, directions[i]);
        }
    }

    public static VoxelShape rotate(VoxelShape shape, Direction facing) {
        VoxelShape rotated = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            rotated = Shapes.joinUnoptimized(rotated, Shapes.create(rotate(box, facing)), BooleanOp.OR);
        }
        return rotated.optimize();
    }

    private static AABB rotate(AABB box, Direction facing) {
        return switch (facing) {
            case SOUTH -> new AABB(1 - box.maxX, box.minY, 1 - box.maxZ, 1 - box.minX, box.maxY, 1 - box.minZ);
            case WEST -> new AABB(box.minZ, box.minY, 1 - box.maxX, box.maxZ, box.maxY, 1 - box.minX);
            case EAST -> new AABB(1 - box.maxZ, box.minY, box.minX, 1 - box.minZ, box.maxY, box.maxX);
            case UP -> new AABB(box.minX, 1 - box.maxZ, box.minY, box.maxX, 1 - box.minZ, box.maxY);
            case DOWN -> new AABB(box.minX, box.minZ, 1 - box.maxY, box.maxX, box.maxZ, 1 - box.minY);
            default -> box;
        };
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import java.util.List;
import java.util.Optional;

// A shape kept as a list of boxes in block-local coordinates.
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB out = boxes.get(0);
        for (AABB b : boxes) {
            out = out.minmax(b);
        }
        return out;
    }

    public double min(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : switch (axis) {
            case X -> bounds().minX;
            case Y -> bounds().minY;
            case Z -> bounds().minZ;
        };
    }

    public double max(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : switch (axis) {
            case X -> bounds().maxX;
            case Y -> bounds().maxY;
            case Z -> bounds().maxZ;
        };
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    public VoxelShape optimize() {
        return this;
    }

    // Nearest hit of the segment against the boxes placed at pos; null on a miss.
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 best = null;
        for (AABB box : boxes) {
            Optional<Vec3> hit = box.move(pos.getX(), pos.getY(), pos.getZ()).clip(from, to);
            if (hit.isPresent() && (best == null || from.distanceToSqr(hit.get()) < from.distanceToSqr(best))) {
                best = hit.get();
            }
        }
        if (best == null) {
            return null;
        }
        Vec3 d = to.subtract(from);
        // The face is taken from the segment's direction, not from the box face actually struck,
        // and inside is always false; Minecraft reports the face hit and flags a hit whose start
        // lies within the shape.
        Direction face = Direction.getNearest(-d.x, -d.y, -d.z);
        return new BlockHitResult(best, face, pos, false);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}

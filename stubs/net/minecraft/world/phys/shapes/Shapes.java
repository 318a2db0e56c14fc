// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    /**
     * No check that each minimum is at most its maximum, unlike Minecraft, which throws
     * IllegalArgumentException for inverted bounds.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return create(new AABB(x1, y1, z1, x2, y2, z2));
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape out = first;
        for (VoxelShape s : others) {
            out = join(out, s, BooleanOp.OR);
        }
        return out;
    }

    // Box-list form: OR keeps both lists, AND intersects pairs, ONLY_FIRST cuts the second out of the first.
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        List<AABB> out = new ArrayList<>();
        if (op == BooleanOp.AND) {
            for (AABB x : a.toAabbs()) {
                for (AABB y : b.toAabbs()) {
                    if (x.intersects(y)) {
                        out.add(x.intersect(y));
                    }
                }
            }
        } else if (op == BooleanOp.ONLY_FIRST || op == BooleanOp.ONLY_SECOND) {
            List<AABB> keep = op == BooleanOp.ONLY_FIRST ? a.toAabbs() : b.toAabbs();
            List<AABB> cut = op == BooleanOp.ONLY_FIRST ? b.toAabbs() : a.toAabbs();
            out.addAll(keep);
            for (AABB c : cut) {
                List<AABB> next = new ArrayList<>();
                for (AABB k : out) {
                    subtract(k, c, next);
                }
                out = next;
            }
        } else if (op == BooleanOp.OR) {
            // The boxes are appended without merging, so overlapping or touching parts stay as
            // separate entries in toAabbs, where Minecraft's voxel form merges them.
            out.addAll(a.toAabbs());
            out.addAll(b.toAabbs());
        } else if (op.apply(true, false)) {
            out.addAll(a.toAabbs());
        } else if (op.apply(false, true)) {
            out.addAll(b.toAabbs());
        }
        return new VoxelShape(out);
    }

    public static VoxelShape joinUnoptimized(VoxelShape a, VoxelShape b, BooleanOp op) {
        return join(a, b, op);
    }

    private static void subtract(AABB k, AABB c, List<AABB> out) {
        if (!k.intersects(c)) {
            out.add(k);
            return;
        }
        double minX = k.minX, maxX = k.maxX, minY = k.minY, maxY = k.maxY;
        if (c.minX > minX) {
            out.add(new AABB(minX, minY, k.minZ, c.minX, maxY, k.maxZ));
            minX = c.minX;
        }
        if (c.maxX < maxX) {
            out.add(new AABB(c.maxX, minY, k.minZ, maxX, maxY, k.maxZ));
            maxX = c.maxX;
        }
        if (c.minY > minY) {
            out.add(new AABB(minX, minY, k.minZ, maxX, c.minY, k.maxZ));
            minY = c.minY;
        }
        if (c.maxY < maxY) {
            out.add(new AABB(minX, c.maxY, k.minZ, maxX, maxY, k.maxZ));
            maxY = c.maxY;
        }
        if (c.minZ > k.minZ) {
            out.add(new AABB(minX, minY, k.minZ, maxX, maxY, c.minZ));
        }
        if (c.maxZ < k.maxZ) {
            out.add(new AABB(minX, minY, c.maxZ, maxX, maxY, k.maxZ));
        }
    }
}

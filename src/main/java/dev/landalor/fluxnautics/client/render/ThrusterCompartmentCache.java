/*
 * Derives, on the client, the renderable shape of each ion-thruster compartment in a formed
 * thruster array. get memoizes the result per multiblock and rebuilds it only when a hash over
 * every thruster's position, group and block state changes. build buckets the non-front thrusters
 * by group and side, then flood-fills each bucket into 4-connected pieces on the plane across that
 * side. buildCompartment turns each piece into merged wall and cap spans in cell coordinates
 * relative to the anchor. planeDirs supplies the down/right/up/left basis that both the flood fill
 * and the edge indexing depend on, and compartmentShift with computeThrust turns a group's thrust
 * into a clamped 2D offset in the same frame.
 */
package dev.landalor.fluxnautics.client.render;

import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.registry.FNBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.core.Direction;

public final class ThrusterCompartmentCache {

    /**
     * Merged run of cap cells in plane row y, where minX is the first cell's right coordinate and
     * maxX is one past the last, so a single cell at x=2 gives Cap(2, 3, y).
     */
    public record Cap(int minX, int maxX, int y) {}
    /**
     * Merged edge run: side indexes the planeDirs order (0 down, 1 right, 2 up, 3 left), a..b is
     * the span along the edge and c is the fixed line it lies on; flared is true whenever any
     * thruster-map entry sits across the edge.
     */
    public record Wall(int side, boolean flared, int a, int b, int c) {}

    public static final class Compartment {
        public final int groupId;
        public final Direction side;
        /**
         * Always side.getOpposite(), as set in build.
         */
        public final Direction facing;
        /**
         * Member with the smallest BlockPos in natural ordering; all wall and cap coordinates are
         * offsets from it, so they can be negative.
         */
        public final ThrusterArrayMultiblockData.ThrusterData anchor;
        /** Side-wall quads in plane coordinates; merged into maximal runs. */
        public final List<Wall> walls;
        public final List<Cap> caps;
        /** All member thrusters of the compartment. */
        public final List<ThrusterArrayMultiblockData.ThrusterData> members;

        Compartment(int groupId, Direction side, Direction facing, ThrusterArrayMultiblockData.ThrusterData anchor,
                    List<Wall> walls, List<Cap> caps, List<ThrusterArrayMultiblockData.ThrusterData> members) {
            this.groupId = groupId;
            this.side = side;
            this.facing = facing;
            this.anchor = anchor;
            this.walls = walls;
            this.caps = caps;
            this.members = members;
        }
    }

    /**
     * Compartments paired with the topology hash they were built from; a cached entry is reused
     * only while that hash still matches.
     */
    private record Cache(int topologyHash, List<Compartment> compartments) {}

    // Weak-keyed memo: entries vanish when the multiblock data is garbage-collected.
    private static final WeakHashMap<ThrusterArrayMultiblockData, Cache> CLIENT_CACHE = new WeakHashMap<>();

    private ThrusterCompartmentCache() {}

    /**
     * Returns an empty list for null or unformed data. Otherwise the hash is recomputed on every
     * call, which walks the whole thruster map, and a mismatch triggers a full rebuild. The
     * returned list is immutable and is shared by every caller until the next rebuild.
     */
    public static List<Compartment> get(ThrusterArrayMultiblockData data) {
        if (data == null || !data.isFormed()) return List.of();
        Cache cache = CLIENT_CACHE.get(data);
        int topology = topologyHash(data);
        if (cache == null || cache.topologyHash() != topology) {
            cache = build(data, topology);
            CLIENT_CACHE.put(data, cache);
        }
        return cache.compartments();
    }

    /**
     * Topology signature combining positions, group assignment, and per-block state.
     */
    private static int topologyHash(ThrusterArrayMultiblockData data) {
        // A 31-multiplier fold, so the result depends on the map's iteration order as well as its
        // contents; a null block state contributes 0.
        int h = 1;
        for (var e : data.thrusters.thrusterMap.entrySet()) {
            h = 31 * h + e.getKey().hashCode();
            ThrusterArrayMultiblockData.ThrusterData t = e.getValue();
            h = 31 * h + t.groupId;
            h = 31 * h + (t.blockState == null ? 0 : t.blockState.hashCode());
        }
        return h;
    }

    /** Client grouping key: a thruster group can span several discontiguous compartments. */
    private record BucketKey(int groupId, Direction side) {}

    private static Cache build(ThrusterArrayMultiblockData data, int topologyHash) {
        // 1. Bucket by (groupId, side).
        Map<BucketKey, List<ThrusterArrayMultiblockData.ThrusterData>> buckets = new LinkedHashMap<>();
        for (ThrusterArrayMultiblockData.ThrusterData t : data.thrusters.thrusterMap.values()) {
            // Only non-front ion thrusters with a non-negative group become cells; anything
            // skipped here can still bound a compartment as a wall neighbour.
            if (t.blockState == null || !t.blockState.is(FNBlocks.ION_THRUSTER)) continue;
            if (t.blockState.getValue(IonThrusterBlock.FRONT)) continue; // front caps are not part of a compartment
            if (t.groupId < 0) continue;
            buckets.computeIfAbsent(new BucketKey(t.groupId, t.side), k -> new ArrayList<>()).add(t);
        }

        List<Compartment> out = new ArrayList<>();
        for (var bucket : buckets.entrySet()) {
            int groupId = bucket.getKey().groupId();
            Direction side = bucket.getKey().side();
            Direction facing = side.getOpposite();
            // The flood fill steps only in the four in-plane directions, so thrusters stacked
            // along the facing axis never join one component.
            Direction[] plane = planeDirs(facing);

            // 2. Split the (groupId, side) bucket into 4-connected components on the rear plane.
            Map<net.minecraft.core.BlockPos, ThrusterArrayMultiblockData.ThrusterData> byPos = new HashMap<>();
            for (ThrusterArrayMultiblockData.ThrusterData t : bucket.getValue()) byPos.put(t.pos, t);
            Set<net.minecraft.core.BlockPos> visited = new HashSet<>();
            for (net.minecraft.core.BlockPos start : byPos.keySet()) {
                if (visited.contains(start)) continue;
                List<ThrusterArrayMultiblockData.ThrusterData> comp = new ArrayList<>();
                ArrayDeque<net.minecraft.core.BlockPos> bfs = new ArrayDeque<>();
                visited.add(start); bfs.add(start);
                while (!bfs.isEmpty()) {
                    net.minecraft.core.BlockPos p = bfs.poll();
                    comp.add(byPos.get(p));
                    for (Direction d : plane) {
                        net.minecraft.core.BlockPos n = p.relative(d);
                        // visited.add runs first, so non-member positions get marked too; they
                        // never become starts because the outer loop iterates only byPos keys, and
                        // each member is enqueued once.
                        if (visited.add(n) && byPos.containsKey(n)) bfs.add(n);
                    }
                }
                out.add(buildCompartment(data, groupId, side, facing, plane, comp));
            }
        }
        // Buckets come from a LinkedHashMap and components from a HashMap, so this sort is what
        // fixes the output order: by groupId, then by anchor position.
        out.sort(java.util.Comparator.comparingInt((Compartment c) -> c.groupId)
            .thenComparing(c -> c.anchor.pos));
        return new Cache(topologyHash, List.copyOf(out));
    }

    /** Axis coordinate of an offset along a plane-unit direction. */
    private static int coord(net.minecraft.core.BlockPos delta, Direction axis) {
        // Dot product of the offset with the axis unit step; e.g. delta (2, 0, -3) along NORTH (0,
        // 0, -1) gives 3, and along SOUTH gives -3.
        return delta.getX() * axis.getStepX() + delta.getY() * axis.getStepY() + delta.getZ() * axis.getStepZ();
    }

    private static Compartment buildCompartment(ThrusterArrayMultiblockData data, int groupId, Direction side,
                                                Direction facing, Direction[] plane,
                                                List<ThrusterArrayMultiblockData.ThrusterData> comp) {
        // orElseThrow cannot fire, since every component from build holds at least its start
        // position.
        ThrusterArrayMultiblockData.ThrusterData anchor = comp.stream()
            .min(java.util.Comparator.comparing(m -> m.pos)).orElseThrow();
        Direction right = plane[1], up = plane[2];

        // 3. Plane cells: offsets from the anchor along right and up.
        Map<net.minecraft.core.BlockPos, int[]> cells = new HashMap<>();
        for (ThrusterArrayMultiblockData.ThrusterData t : comp) {
            net.minecraft.core.BlockPos d = t.pos.subtract(anchor.pos);
            // cell[0] is the right coordinate and cell[1] the up coordinate, so the anchor sits at
            // cell (0, 0).
            cells.put(t.pos, new int[] { coord(d, right), coord(d, up) });
        }

        // 4. Side walls along each rear-plane edge facing outside the compartment — an
        // array neighbour OR a front cap (flared) both count as outside. Free open
        // edges get a flat wall.
        record EdgeKey(int side, boolean flared, int c) {}
        Map<EdgeKey, List<int[]>> edges = new HashMap<>();
        for (var e : cells.entrySet()) {
            net.minecraft.core.BlockPos pos = e.getKey();
            int[] cell = e.getValue();
            for (int s = 0; s < 4; s++) {
                ThrusterArrayMultiblockData.ThrusterData n = data.thrusters.thrusterMap.get(pos.relative(plane[s]));
                boolean draw;
                if (n == null) {
                    draw = true;
                } else if (n.blockState == null || !n.blockState.is(FNBlocks.ION_THRUSTER)) {
                    draw = true;
                } else if (n.blockState.getValue(IonThrusterBlock.FRONT)) {
                    draw = true; // front cap: outside, flared wall
                } else {
                    // A neighbour with the same group and side would already have been
                    // flood-filled into comp, so this test draws seams only against other groups
                    // or sides.
                    draw = n.groupId != groupId || n.side != side; // cross-group seam + foreign compartment
                }
                if (!draw) continue;
                // Any map entry across the edge, even a non-thruster one, yields a flared wall;
                // only an absent entry yields a flat edge.
                boolean flared = n != null; // neighbour present: flared hull, else a flat open edge
                switch (s) {
                    // Keys group collinear unit edges: down and up edges lie on the lines y and
                    // y+1 and span x..x+1, while right and left edges lie on x+1 and x and span
                    // y..y+1. For example, cell (2, 0) with an open down edge adds span [2, 3]
                    // under key (0, flared, 0).
                    case 0 -> edges.computeIfAbsent(new EdgeKey(0, flared, cell[1]), k -> new ArrayList<>())
                        .add(new int[] { cell[0], cell[0] + 1 });
                    case 1 -> edges.computeIfAbsent(new EdgeKey(1, flared, cell[0] + 1), k -> new ArrayList<>())
                        .add(new int[] { cell[1], cell[1] + 1 });
                    case 2 -> edges.computeIfAbsent(new EdgeKey(2, flared, cell[1] + 1), k -> new ArrayList<>())
                        .add(new int[] { cell[0], cell[0] + 1 });
                    case 3 -> edges.computeIfAbsent(new EdgeKey(3, flared, cell[0]), k -> new ArrayList<>())
                        .add(new int[] { cell[1], cell[1] + 1 });
                }
            }
        }
        List<Wall> walls = new ArrayList<>();
        for (var entry : edges.entrySet()) {
            List<int[]> spans = entry.getValue();
            // Spans are sorted by start and merged while the next start is at most the current
            // end, so touching spans join: [0,1], [1,2], [3,4] on one key give walls a=0,b=2 and
            // a=3,b=4. Every list holds at least one span, because computeIfAbsent creates each
            // list only to fill it at once.
            spans.sort(java.util.Comparator.comparingInt(x -> x[0]));
            int lo = spans.getFirst()[0], hi = spans.getFirst()[1];
            for (int i = 1; i < spans.size(); i++) {
                int a = spans.get(i)[0], b = spans.get(i)[1];
                if (a <= hi) {
                    hi = Math.max(hi, b);
                } else {
                    walls.add(new Wall(entry.getKey().side(), entry.getKey().flared(), lo, hi, entry.getKey().c()));
                    lo = a;
                    hi = b;
                }
            }
            // Flushes the final run, which the loop never emits itself.
            walls.add(new Wall(entry.getKey().side(), entry.getKey().flared(), lo, hi, entry.getKey().c()));
        }

        // 5. Cap rows on the rear plane, adjacent cells merged into spans per row.
        Map<Integer, List<int[]>> rows = new TreeMap<>();
        for (int[] cell : cells.values()) {
            rows.computeIfAbsent(cell[1], k -> new ArrayList<>()).add(new int[] { cell[0], cell[0] + 1 });
        }
        List<Cap> caps = new ArrayList<>();
        for (var row : rows.entrySet()) {
            List<int[]> spans = row.getValue();
            spans.sort(java.util.Comparator.comparingInt(s -> s[0]));
            int lo = spans.getFirst()[0], hi = spans.getFirst()[1];
            for (int i = 1; i < spans.size(); i++) {
                int a = spans.get(i)[0], b = spans.get(i)[1];
                if (a <= hi) {
                    hi = Math.max(hi, b);
                } else {
                    caps.add(new Cap(lo, hi, row.getKey()));
                    lo = a;
                    hi = b;
                }
            }
            caps.add(new Cap(lo, hi, row.getKey()));
        }

        return new Compartment(groupId, side, facing, anchor, List.copyOf(walls), List.copyOf(caps), List.copyOf(comp));
    }

    /** Plane basis {down, right, up, left} for an outward facing. */
    public static Direction[] planeDirs(Direction facing) {
        // A Y facing maps plane up to NORTH when facing upward and to SOUTH when facing downward,
        // with EAST always right. A horizontal facing uses world DOWN/UP, with right being the
        // counter-clockwise turn of the facing, so facing NORTH gives right WEST and left EAST.
        if (facing.getAxis() == Direction.Axis.Y) {
            boolean upPos = facing.getAxisDirection().getStep() == 1;
            Direction up = upPos ? Direction.NORTH : Direction.SOUTH;
            Direction down = upPos ? Direction.SOUTH : Direction.NORTH;
            return new Direction[] { down, Direction.EAST, up, Direction.WEST };
        }
        return new Direction[]{ Direction.DOWN, facing.getCounterClockWise(), Direction.UP, facing.getClockWise() };
    }

    /**
     * Animation shift in [-1, 1]², from the exhaust (reverse of the thrust vector) rotated
     * into the compartment frame.
     */
    public static org.joml.Vector2f compartmentShift(Compartment compartment,
                                                     ThrusterArrayMultiblockData.GroupData groupData) {
        // The shift follows the exhaust, not the thrust. With the default thrust along side, the
        // exhaust points along facing; facing⁻¹ maps it to local up, and RotX(90) maps that to +z,
        // which the returned x/y drop, giving a shift of (0, 0).
        org.joml.Vector3d thrust = computeThrust(groupData, compartment.side);
        // Inverse of the compartment transform: RotX(90) · facing⁻¹.
        org.joml.Quaternionf toLocal = new org.joml.Quaternionf()
            .rotationX((float) Math.toRadians(90))
            .mul(new org.joml.Quaternionf(compartment.facing.getRotation()).invert());
        org.joml.Vector3f exhaust = new org.joml.Vector3f(
            (float) -thrust.x, (float) -thrust.y, (float) -thrust.z).rotate(toLocal);
        // Components are clamped one by one rather than normalized, so a manual vector longer than
        // one is cut per axis; e.g. local exhaust (1.4, -0.2) gives (1, 0.2).
        return new org.joml.Vector2f(
            net.minecraft.util.Mth.clamp(exhaust.x, -1, 1),
            net.minecraft.util.Mth.clamp(-exhaust.y, -1, 1)); // y is flipped
    }

    /**
     * Client-side thrust direction for one group: the manual vectoring of a VECTOR driver
     * when it is not on auto and has a value, otherwise straight out the side.
     */
    public static org.joml.Vector3d computeThrust(ThrusterArrayMultiblockData.GroupData groupData,
                                                  Direction side) {
        Direction facing = side.getOpposite();
        // A missing "driver" config leaves driver null, which falls through to the side vector.
        dev.landalor.fluxnautics.config.group.GroupConfig<?, ?> cfg = groupData.getConfig("driver");
        dev.landalor.fluxnautics.index.ThrusterDriver driver =
            cfg == null ? null : (dev.landalor.fluxnautics.index.ThrusterDriver) cfg.get();
        if (driver == dev.landalor.fluxnautics.index.ThrusterDriver.VECTOR
            && groupData.driverStore.get(dev.landalor.fluxnautics.index.ThrusterDriver.VECTOR)
                instanceof dev.landalor.fluxnautics.index.ThrusterDriverHelper.VectorDriverData vector
            && !vector.auto()) {
            // Manual vectoring is looked up by facing, not side; a null result also falls back to
            // the default below.
            org.joml.Vector3d manual = vector.manualVectoring(facing);
            if (manual != null) return manual;
        }
        // Default thrust is the side's unit step, e.g. side EAST gives (1, 0, 0).
        return new org.joml.Vector3d(side.getStepX(), side.getStepY(), side.getStepZ());
    }
}

/*
 * Draws an emitter's forcefield as a glowing wireframe: a large ellipsoid shell around the field
 * center, plus a small hex-patterned globe above or below the block. Both come from geodesic
 * sphere meshes, built by subdividing an icosahedron and taking its dual, and cached per
 * subdivision level in static maps. Each frame, render picks the shell's level from the largest
 * radius. renderMeshEdges then sends every edge endpoint through applyDisturbance, which ripples
 * vertices around recent impacts, and blends active and passive colors using a sweeping scan band
 * and impact rings. Animation runs off the system clock.
 */
package dev.landalor.fluxnautics.content.blocks.forcefield;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.landalor.fluxnautics.util.SFColors;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.JOMLConversion;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.jspecify.annotations.NonNull;

public class ForcefieldEmitterRenderer extends MekanismTileEntityRenderer<ForcefieldEmitterBlockEntity> implements BlockEntityRenderer<ForcefieldEmitterBlockEntity> {

    /**
     * Translucent quad layer with position and color only. It writes color but not depth and skips
     * back-face culling, so both sides show and it never hides what lies behind it.
     */
    private static final RenderType SHIELD_SURFACE = RenderType.create(
            "forcefield_surface", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 2097152, false, true, RenderType.CompositeState.builder().setShaderState(RenderType.POSITION_COLOR_SHADER).setTransparencyState(RenderType.TRANSLUCENT_TRANSPARENCY).setCullState(RenderType.NO_CULL).setOutputState(RenderType.TRANSLUCENT_TARGET).setWriteMaskState(RenderType.COLOR_WRITE).createCompositeState(false)
    );

    /**
     * Outer shell lines are 5 wide and translucent. View-offset layering lifts them off coincident
     * geometry, and color-only writes let them blend over the world without occluding it.
     */
    private static final RenderType SHIELD_LINES = RenderType.create("forcefield_lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false, RenderType.CompositeState.builder().setShaderState(RenderType.RENDERTYPE_LINES_SHADER).setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(5.0D))).setLayeringState(RenderType.VIEW_OFFSET_Z_LAYERING).setTransparencyState(RenderType.TRANSLUCENT_TRANSPARENCY).setOutputState(RenderType.TRANSLUCENT_TARGET).setWriteMaskState(RenderType.COLOR_WRITE).setCullState(RenderType.NO_CULL).createCompositeState(false));

    /**
     * Inner globe lines are thinner (2.5) and opaque, and they write depth as well as color, so
     * the small globe hides what lies behind it.
     */
    private static final RenderType SHIELD_LINES_INNER = RenderType.create("forcefield_lines_inner", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false, RenderType.CompositeState.builder().setShaderState(RenderType.RENDERTYPE_LINES_SHADER).setLineState(new RenderStateShard.LineStateShard(OptionalDouble.of(2.5D))).setLayeringState(RenderType.VIEW_OFFSET_Z_LAYERING).setTransparencyState(RenderType.NO_TRANSPARENCY).setWriteMaskState(RenderType.COLOR_DEPTH_WRITE).setCullState(RenderType.NO_CULL).createCompositeState(false));

    /**
     * Plain-variant dual meshes keyed by subdivision level; static, so all renderer instances
     * share one mesh per level.
     */
    private static final Map<Integer, SphereMesh> MESH_CACHE = new Int2ObjectOpenHashMap<>();
    /**
     * Vertices lie on the unit sphere; each edge is a pair of indices into vertices and is drawn
     * as one line segment.
     */
    private record SphereMesh(List<Vector3f> vertices, List<int[]> edges) {} // int[] {index1, index2}
    /**
     * Displaced vertex position and the strongest impact-ring highlight found for it, between 0
     * and 1.
     */
    private record DisturbanceResult(Vector3f pos, float impactIntensity) {}
    /**
     * Hex-variant meshes, with midpoints shared between faces, keyed the same way.
     */
    private static final Map<Integer, SphereMesh> MESH_CACHE_HEX = new Int2ObjectOpenHashMap<>();

    public ForcefieldEmitterRenderer(BlockEntityRendererProvider.Context context) {
        super(context);

        //Precache meshes
        for(int i = 0; i < 5; i++) {
            // Levels 0 to 4 are built up front; getSubdivisions can also ask for level 5, which
            // getOrCreateMesh builds on first use.
            getOrCreateMesh(i, false);
        }

        // Precache Hex-Grid meshes (Subdivision 0 to 3)
        for(int i = 0; i < 4; i++) {
            // render only asks for hex level 2, which is among these.
            getOrCreateMesh(i, true);
        }
    }

    @Override
    protected void render(@NotNull ForcefieldEmitterBlockEntity tile, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int light, int overlay, @NonNull ProfilerFiller profiler) {
        // Wall-clock milliseconds drive every animation and are compared directly with the tile's
        // impact timestamps.
        long now = System.currentTimeMillis();

        if(tile.isRemoved()) return;
        // Nothing is drawn until the client has non-zero radii and the emitter is active.
        if (tile.clientRadii == null ||
            tile.clientRadii.length() == 0 ||
            (!tile.getActive())) return;

        Level level = tile.getLevel();
        if (level == null) return;

        VertexConsumer consumer = buffer.getBuffer(SHIELD_LINES);

        // Non-null when the block sits on a sub-level; its interpolated pose then places and
        // orients the field.
        ClientSubLevel containingClient = Sable.HELPER.getContainingClient(tile);

        // Offset from the block center to the field center (clientCenter minus block center), used
        // as the shell translation on a sub-level.
        Vector3d visualCenterRelative = JOMLConversion.toJOML(tile.getBlockPos().getCenter()).sub(tile.clientCenter).negate();

        Pose3dc renderPose;
        if (containingClient != null) {
            renderPose = containingClient.renderPose(partialTick);
        } else {
            // Off a sub-level the pose is the field center with no rotation and unit scale, and
            // the translation becomes the absolute center.
            renderPose = new Pose3d(tile.clientCenter,  new Quaterniond(), (Vector3d) JOMLConversion.ZERO, (Vector3d) JOMLConversion.ONE);
            visualCenterRelative.set(tile.clientCenter);
        }

        // Seconds, wrapped every hour so the float keeps sub-second precision.
        float ticks = (now % 3600000L) / 1000.0f;
        // Scan band height in unit-sphere terms, swinging between -5 and 5 with a period of about
        // 25 s (2π/0.25). The mesh spans -1 to 1 in y, so the band only touches it while
        // |baseScanY| is below 1.85.
        float baseScanY = Mth.sin(tile.scanOffset + ticks * 0.25f) * 5.0f;
        float scanBandWidth = 0.85f;

        // A hit within the last 5 s switches the scan glow and its jitter off for both meshes.
        boolean impactedRecently = tile.lastImpactTime != 0 && (now - tile.lastImpactTime) < 5000;
        // Inverse orientation, inverse radii and the pose position let applyDisturbance bring
        // world-space impact points into the same unit-sphere frame as mesh vertices.
        Quaterniond inverseRot = renderPose.orientation().invert(new Quaterniond());
        Vector3d inverseRadii = new Vector3d(1.0 / tile.clientRadii.x, 1.0 / tile.clientRadii.y, 1.0 / tile.clientRadii.z);
        Vector3d visualCenterBase = new Vector3d(visualCenterRelative.x, visualCenterRelative.y, visualCenterRelative.z);
        // Overwrites the copy with the render pose position, the point impacts are measured from.
        renderPose.position().get(visualCenterBase);

        // With no config, rainbow is off and the colors fall back to the SFColors defaults.
        boolean activeRainbow = tile.config != null && tile.config.activeColorRainbow();
        boolean passiveRainbow = tile.config != null && tile.config.passiveColorRainbow();
        int colorActive = tile.config != null ? tile.config.activeColor() : SFColors.MEDIA_OURPLE_ARGB;
        int colorPassive = tile.config != null ? tile.config.passiveColor() : SFColors.DARK_GREY_ARGB;

        int subdivisions = getSubdivisions(tile);
        SphereMesh mesh = getOrCreateMesh(subdivisions, false);

        // Outer shell: the unit mesh is moved to the field center and stretched by the radii into
        // an ellipsoid.
        poseStack.pushPose();
        poseStack.translate(visualCenterRelative.x, visualCenterRelative.y, visualCenterRelative.z);
        poseStack.scale((float)tile.clientRadii.x, (float)tile.clientRadii.y, (float)tile.clientRadii.z);
        this.renderMeshEdges(consumer, poseStack, mesh, tile, inverseRot, visualCenterBase, inverseRadii, now, baseScanY, scanBandWidth, impactedRecently, activeRainbow, passiveRainbow, colorActive, colorPassive, ticks, light, overlay);
        poseStack.popPose();

        VertexConsumer consumer2 = buffer.getBuffer(SHIELD_LINES_INNER);
        // Hex level 2 has 320 faces, so the inner globe has 320 dual vertices and 480 lines.
        SphereMesh mesh2 = getOrCreateMesh(2, true);
        poseStack.pushPose();
        // Radii rescaled to length 1.5 keep the field's proportions; radii (10,10,10) give 1.5/√3
        // ≈ 0.87 on each axis.
        Vector3d scale = tile.clientRadii.normalize(1.5, new Vector3d());
        Direction dir = tile.facingSupplier.get();
        // Sits 1.5 above the pose origin, or 0.5 below it when the emitter faces down, and half a
        // block in along x and z.
        poseStack.translate(0.5f, (dir.getAxis() == Direction.Axis.Y && dir.getAxisDirection() == Direction.AxisDirection.NEGATIVE ? -0.5f : 1.5f), 0.5f);
        poseStack.scale((float)scale.x, (float)scale.y, (float)scale.z);
        // Reuses the outer shell's impact frame and scan band; since globe vertices are also
        // unit-sphere points, hits and colors land at matching directions.
        this.renderMeshEdges(consumer2, poseStack, mesh2, tile, inverseRot, visualCenterBase, inverseRadii, now, baseScanY, scanBandWidth, impactedRecently, activeRainbow, passiveRainbow, colorActive, colorPassive, ticks, light, overlay);
        poseStack.popPose();
    }

    private void renderMeshEdges(
            VertexConsumer consumer,
            PoseStack poseStack,
            SphereMesh mesh,
            ForcefieldEmitterBlockEntity tile,
            Quaterniond inverseRot,
            Vector3d visualCenterBase,
            Vector3d inverseRadii,
            long now,
            float baseScanY,
            float scanBandWidth,
            boolean impactedRecently,
            boolean activeRainbow,
            boolean passiveRainbow,
            int colorActive,
            int colorPassive,
            float ticks,
            int light,
            int overlay
    ) {
        // Scratch colors are reused for every edge. Shared endpoints are recomputed per edge, so
        // the random scan jitter of one vertex can differ between the lines meeting there.
        Matrix4f poseMatrix = poseStack.last().pose();
        Vector4f tempColorBase1 = new Vector4f();
        Vector4f tempColorBase2 = new Vector4f();
        Vector4f finalC1 = new Vector4f();
        Vector4f finalC2 = new Vector4f();

        for (int[] edge : mesh.edges()) {
            Vector3f v1Raw = mesh.vertices.get(edge[0]);
            Vector3f v2Raw = mesh.vertices.get(edge[1]);

            DisturbanceResult res1 = applyDisturbance(v1Raw, tile.activeImpacts, inverseRot, visualCenterBase, inverseRadii, now, baseScanY, scanBandWidth, impactedRecently);
            DisturbanceResult res2 = applyDisturbance(v2Raw, tile.activeImpacts, inverseRot, visualCenterBase, inverseRadii, now, baseScanY, scanBandWidth, impactedRecently);

            Vector3f v1 = res1.pos;
            Vector3f v2 = res2.pos;

            float impactInt1 = res1.impactIntensity;
            float impactInt2 = res2.impactIntensity;

            // Scan glow falls off linearly: distance 0 gives 1, 0.425 gives 0.5, and 0.85 or more
            // gives 0.
            float distToScan1 = Mth.abs(v1.y - baseScanY);
            float distToScan2 = Mth.abs(v2.y - baseScanY);
            float baseInt1 = impactedRecently ? 0.0f : Mth.clamp(1.0f - (distToScan1 / scanBandWidth), 0.0f, 1.0f);
            float baseInt2 = impactedRecently ? 0.0f : Mth.clamp(1.0f - (distToScan2 / scanBandWidth), 0.0f, 1.0f);
            // Scan glow and impact ring add, capped at 1.
            float intensity1 = Mth.clamp(baseInt1 + impactInt1, 0.0f, 1.0f);
            float intensity2 = Mth.clamp(baseInt2 + impactInt2, 0.0f, 1.0f);

            // Passive colors go into the temp vectors first. The active colors are then lerped
            // toward them by 1 - intensity, so 1 shows pure active, 0 pure passive, and 0.25 three
            // quarters passive.
            setColor(v1, passiveRainbow, colorPassive, ticks, tempColorBase1);
            setColor(v2, passiveRainbow, colorPassive, ticks, tempColorBase2);

            setColor(v1, activeRainbow, colorActive, ticks, finalC1).lerp(tempColorBase1, 1 - intensity1);
            setColor(v2, activeRainbow, colorActive, ticks, finalC2).lerp(tempColorBase2, 1 - intensity2);

            // The vectors hold red, blue, green, alpha, so reading x, z, y restores red, green,
            // blue order for ARGB packing. The normal is the vertex position, its direction from
            // the mesh center.
            consumer.addVertex(poseMatrix, v1.x, v1.y, v1.z).setNormal(v1.x, v1.y, v1.z).setUv(0.5f, 0.5f).setOverlay(overlay).setLight(light).setColor(FastColor.ARGB32.colorFromFloat(finalC1.w, finalC1.x, finalC1.z, finalC1.y));
            consumer.addVertex(poseMatrix, v2.x, v2.y, v2.z).setNormal(v2.x, v2.y, v2.z).setUv(0.5f, 0.5f).setOverlay(overlay).setLight(light).setColor(FastColor.ARGB32.colorFromFloat(finalC2.w, finalC2.x, finalC2.z, finalC2.y));
        }
    }

    /**
     * Fills dest as red, blue, green, alpha in the range 0 to 1. In rainbow mode lightness and
     * chroma are fixed at 0.9 and 0.55, and the hue is the base hue plus up to 36, shifting with
     * time and z. The original alpha is kept in both modes.
     */
    private @NonNull Vector4f setColor(Vector3f pos, boolean rainbow, int color, float ticks, Vector4f dest) {
        java.awt.Color awtBase = new java.awt.Color(color, true);
        int a1 = awtBase.getAlpha();
        if (rainbow) {
            Vector3d lch = SFColors.LabToLCh(SFColors.toOklab(awtBase));
            // Example: ticks 12.5 and z -0.5 give 1.25 - 0.15 = 1.1, remainder 0.1, a hue shift of
            // 3.6. Java's % keeps the sign, so negative sums are wrapped up into 0 to 1 next.
            float rainbowHue = ((ticks * 0.1f) + (pos.z * 0.3f)) % 1.0f;
            if (rainbowHue < 0) rainbowHue += 1.0f;
            awtBase = SFColors.LChOklab(0.9f, 0.55f, (float)(rainbowHue * 36.0f + lch.z()));
        }
        dest.set(awtBase.getRed()/255f, awtBase.getBlue()/255f, awtBase.getGreen()/255f, a1 / 255f);
        return dest;
    }

    private static int getSubdivisions(@NonNull ForcefieldEmitterBlockEntity tile) {
        // Largest radius picks the outer mesh density: radius 50 gives level 3, 80 gives 4, and
        // 100 or more gives 5. Each level has four times the faces of the one before.
        double maxRadius = Math.max(tile.clientRadii.x, Math.max(tile.clientRadii.y, tile.clientRadii.z));

        int subdivisions;
        if (maxRadius < 64) {
            subdivisions = 3;
        } else if (maxRadius < 96) {
            subdivisions = 4;
        } else {
            subdivisions = 5;
        }
        return subdivisions;
    }

    @Override
    protected @NonNull String getProfilerSection() {
        return "forcefield";
    }

    /**
     * This and the next two overrides turn off off-screen, distance and frustum culling, so the
     * field is drawn whenever its block entity is rendered.
     */
    @Override
    public boolean shouldRenderOffScreen(@NonNull ForcefieldEmitterBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean shouldRender(@NonNull ForcefieldEmitterBlockEntity blockEntity, @NonNull Vec3 cameraPos) {
        return true;
    }

    @Override
    public @NonNull AABB getRenderBoundingBox(ForcefieldEmitterBlockEntity tile) {
        // Without a sub-level the box spans the field's diameters around the block center, or is a
        // 100-block cube before radii arrive. On a sub-level it is the sub-level's bounds grown by
        // 10 plus the configured expansion.
        ClientSubLevel sbl = Sable.HELPER.getContainingClient(tile);
        if (sbl == null) {
            if(tile.clientRadii == null) return AABB.ofSize(tile.getBlockPos().getCenter(), 100, 100, 100);
            return AABB.ofSize(tile.getBlockPos().getCenter(), tile.clientRadii.x*2, tile.clientRadii.y*2, tile.clientRadii.z*2);
        }
        return sbl.boundingBox().toMojang().inflate(10+(tile.config != null ? tile.config.fieldExpansion() : 0));
    }

    private SphereMesh getOrCreateMesh(int subdivisions, boolean full) {
        // full picks the hex cache; computeIfAbsent builds a missing level once and keeps it.
        if(full) return MESH_CACHE_HEX.computeIfAbsent(subdivisions, i -> generateGeodesicMesh(i, true));
        return MESH_CACHE.computeIfAbsent(subdivisions, i -> generateGeodesicMesh(i, false));
    }

    /**
     * Splits each icosahedron triangle into four per level, giving 20 × 4^n faces (1280 at level
     * 3). It returns the dual: one vertex per triangle, and one edge per pair of triangles sharing
     * an edge's index pair.
     */
    private SphereMesh generateGeodesicMesh(int subdivisions, boolean fullHex) {
        // --- Start with the Icosahedron ---
        double t = (1.0f + Math.sqrt(5.0f)) / 2.0f;
        // t is the golden ratio, so the 12 points are the corners of three orthogonal golden
        // rectangles; normalizing moves them onto the unit sphere.
        List<Vector3f> vertices = new ArrayList<>();
        vertices.add(new Vector3f(-1,  (float)t,  0)); vertices.add(new Vector3f( 1,  (float)t,  0));
        vertices.add(new Vector3f(-1, -(float)t,  0)); vertices.add(new Vector3f( 1, -(float)t,  0));
        vertices.add(new Vector3f( 0, -1,  (float)t)); vertices.add(new Vector3f( 0,  1,  (float)t));
        vertices.add(new Vector3f( 0, -1, -(float)t)); vertices.add(new Vector3f( 0,  1, -(float)t));
        vertices.add(new Vector3f( (float)t,  0, -1)); vertices.add(new Vector3f( (float)t,  0,  1));
        vertices.add(new Vector3f(-(float)t,  0, -1)); vertices.add(new Vector3f(-(float)t,  0,  1));
        for (Vector3f v : vertices) v.normalize();

        List<int[]> faces = new ArrayList<>();
        // 20 triangles, three indices each.
        int[] indices = {0,11,5, 0,5,1, 0,1,7, 0,7,10, 0,10,11, 1,5,9, 5,11,4, 11,10,2, 10,7,6, 7,1,8, 3,9,4, 3,4,2, 3,2,6, 3,6,8, 3,8,9, 4,9,5, 2,4,11, 6,2,10, 8,6,7, 9,8,1};
        for (int i = 0; i < indices.length; i += 3) faces.add(new int[]{indices[i], indices[i+1], indices[i+2]});

        // --- Subdivision (hex variant shares midpoints via memoization) ---
        if (fullHex) {
            // Midpoints are memoized per index pair across all passes, so neighbouring triangles
            // reuse one vertex and every edge is shared by two faces. Level n ends with 10·4^n + 2
            // vertices.
            Map<Long, Integer> middleCache = new HashMap<>();
            for (int i = 0; i < subdivisions; i++) {
                List<int[]> newFaces = new ArrayList<>();
                for (int[] face : faces) {
                    int a = face[0];
                    int b = face[1];
                    int c = face[2];
                    int ab = getMiddlePoint(a, b, vertices, middleCache);
                    int bc = getMiddlePoint(b, c, vertices, middleCache);
                    int ca = getMiddlePoint(c, a, vertices, middleCache);
                    // Three corner triangles plus the middle one, each listing its corner first.
                    newFaces.add(new int[]{a, ab, ca});
                    newFaces.add(new int[]{b, bc, ab});
                    newFaces.add(new int[]{c, ca, bc});
                    newFaces.add(new int[]{ab, bc, ca});
                }
                faces = newFaces;
            }
        } else {
            // Each face adds its own three midpoint vertices, so the two faces beside a split edge
            // hold different indices for the same point. buildDualMesh links faces only when
            // indices match, so this variant yields fewer dual edges than the hex one.
            for (int i = 0; i < subdivisions; i++) {
                List<int[]> newFaces = new ArrayList<>();
                for (int[] face : faces) {
                    Vector3f a = vertices.get(face[0]);
                    Vector3f b = vertices.get(face[1]);
                    Vector3f c = vertices.get(face[2]);

                    Vector3f ab = getMidpoint(a, b);
                    Vector3f bc = getMidpoint(b, c);
                    Vector3f ca = getMidpoint(c, a);

                    int iAb = addVertex(vertices, ab);
                    int iBc = addVertex(vertices, bc);
                    int iCa = addVertex(vertices, ca);

                    newFaces.add(new int[]{face[0], iAb, iCa});
                    newFaces.add(new int[]{face[1], iBc, iAb});
                    newFaces.add(new int[]{face[2], iCa, iBc});
                    newFaces.add(new int[]{iAb, iBc, iCa});
                }
                faces = newFaces;
            }
        }

        return buildDualMesh(vertices, faces);
    }

    private int getMiddlePoint(int p1, int p2, List<Vector3f> vertices, Map<Long, Integer> cache) {
        // The smaller index goes in the high 32 bits, so (3,5) and (5,3) hit the same entry. A new
        // midpoint is normalized onto the sphere, appended, and cached.
        long key = ((long) Math.min(p1, p2) << 32) | (Math.max(p1, p2) & 0xffffffffL);
        Integer index = cache.get(key);
        if (index != null) return index;

        Vector3f v1 = vertices.get(p1);
        Vector3f v2 = vertices.get(p2);
        Vector3f mid = new Vector3f((v1.x + v2.x) / 2.0f, (v1.y + v2.y) / 2.0f, (v1.z + v2.z) / 2.0f);
        mid.normalize();

        int i = vertices.size();
        vertices.add(mid);
        cache.put(key, i);
        return i;
    }

    private SphereMesh buildDualMesh(List<Vector3f> originalVertices, List<int[]> originalFaces) {
        // One dual vertex per face at the same index: the triangle's centroid pushed out to the
        // unit sphere.
        List<Vector3f> dualVertices = new ArrayList<>();
        for (int[] face : originalFaces) {
            Vector3f a = originalVertices.get(face[0]);
            Vector3f b = originalVertices.get(face[1]);
            Vector3f c = originalVertices.get(face[2]);
            Vector3f center = new Vector3f((a.x + b.x + c.x) / 3.0f, (a.y + b.y + c.y) / 3.0f, (a.z + b.z + c.z) / 3.0f);
            center.normalize();
            dualVertices.add(center);
        }

        // edgeToFace holds the first face seen on each undirected edge. The second face on that
        // edge emits a dual edge and removes the entry, so an edge seen only once yields nothing.
        Map<Long, int[]> edgeToFace = new HashMap<>();
        List<int[]> dualEdges = new ArrayList<>();
        for (int i = 0; i < originalFaces.size(); i++) {
            int[] face = originalFaces.get(i);
            int[] edges = {face[0], face[1], face[1], face[2], face[2], face[0]};

            for (int j = 0; j < edges.length; j += 2) {
                int u = edges[j];
                int v = edges[j+1];
                long key = ((long) Math.min(u, v) << 32) | (Math.max(u, v) & 0xffffffffL);

                int[] facesOnEdge = edgeToFace.get(key);
                if (facesOnEdge == null) edgeToFace.put(key, new int[]{i, -1});
                else {
                    int neighbor = facesOnEdge[0];
                    dualEdges.add(new int[]{i, neighbor});
                    edgeToFace.remove(key);
                }
            }
        }
        return new SphereMesh(dualVertices, dualEdges);
    }

    private int addVertex(List<Vector3f> vertices, Vector3f v) {
        // Appends with no deduplication and returns the new index.
        vertices.add(v);
        return vertices.size() - 1;
    }

    private Vector3f getMidpoint(Vector3f v1, Vector3f v2) {
        // Normalized so new vertices stay on the unit sphere.
        Vector3f mid = new Vector3f((v1.x + v2.x) / 2.0f, (v1.y + v2.y) / 2.0f, (v1.z + v2.z) / 2.0f);
        mid.normalize();
        return mid;
    }

    // RETURNS BOTH POSITION AND INTENSITY
    private DisturbanceResult applyDisturbance(Vector3f v, Set<ForcefieldEmitterBlockEntity.ImpactData> impacts, Quaterniond invRot, Vector3d center, Vector3d invRadii, long now, float scanY, float scanWidth, boolean impactedRecently) {
        // Works on a copy, so the cached mesh vertex v is never changed; equality with v below
        // shows whether any impact moved it.
        Vector3f disturbedV = new Vector3f(v);
        float maxImpactIntensity = 0.0f;

        for(ForcefieldEmitterBlockEntity.ImpactData impact : impacts) {
            // The impact is taken relative to the center, unrotated, then divided by the radii, so
            // dist is measured in the same units as vertex coordinates.
            Vector3d iPos = new Vector3d(impact.pos().x, impact.pos().y, impact.pos().z);
            iPos.sub(center);
            invRot.transform(iPos);
            iPos.mul(invRadii);
            Vector3f impactUnit = new Vector3f((float)iPos.x, (float)iPos.y, (float)iPos.z);
            float dist = v.distance(impactUnit);
            float age = (now - impact.time()) / 1000.0f;
            float life = (now - impact.lastHitTime()) / 1000.0f;
            // Impacts last hit more than 2.5 s ago add neither ripple nor ring.
            if(life > 2.5f) continue;
            if(dist < 5.9f) {
                // Ripple height falls off as exp(-2·dist) and travels outward at 4 units/s (age·20
                // against dist·5). For example, energy 10 at dist 0.5 peaks at 1.45·e^-1 ≈ 0.53,
                // then fades linearly to 0 at 2.5 s.
                double magnitude = (0.145f*impact.energy()) * Math.exp(-dist * 2.0f);
                float wave = (float) (magnitude * Math.cos((dist * 5.0f) - (age * 20.0f)));
                wave *= (1.0f - (life / 2.5f));
                // Displacement runs along v, pushing the vertex radially out or in.
                disturbedV.add(v.x * wave, v.y * wave, v.z * wave);
            }
            // The highlight ring expands at 1.5 units/s and its width is set by exp(-4·gap). Its
            // fade factor turns negative after 2 s, so from then on it never beats the starting
            // maximum of 0.
            float colorWaveFront = life * 1.5f;
            float distFromWaveFront = Math.abs(dist - colorWaveFront);
            float impactIntensity = (float) Math.exp(-distFromWaveFront * 4.0f);
            impactIntensity *= (1.0f - (life / 2.0f));
            if (impactIntensity > maxImpactIntensity) maxImpactIntensity = impactIntensity;
        }

        // Scan jitter only touches vertices no impact moved, and only when no hit came in the last
        // 5 s. The clamp caps it at 0.01, positive only within 0.85 of the band, and each axis is
        // scaled by a fresh random value every frame.
        if(disturbedV.equals(v) && !impactedRecently) {
            float dist = Mth.abs(v.y - scanY);
            float intensity = Mth.clamp(1.0f - (dist / scanWidth), -0.01f, 0.01f);
            if(intensity > 0) {
                disturbedV.add((float)(v.x * (Math.random()*intensity)), (float)(v.y * (Math.random()*intensity)), (float)(v.z * (Math.random()*intensity)));
            }
        }
        return new DisturbanceResult(disturbedV, maxImpactIntensity);
    }

    private static float spatialNoise(float x, float y, float z, float seed) {
        // Returns the fractional part of a scaled sine of a weighted coordinate sum: a value
        // between -1 and 1 that changes sharply with small position changes.
        float dot = (x * 12.9898f + y * 78.233f + z * 45.164f) + seed;
        float x2 = (float) Math.sin(dot) * 43758.5453f;
        return x2 - (int) x2;
    }
}

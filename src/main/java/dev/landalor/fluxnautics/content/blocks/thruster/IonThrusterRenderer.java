package dev.landalor.fluxnautics.content.blocks.thruster;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.FluxnauticsConfig;
import dev.landalor.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache;
import dev.landalor.fluxnautics.client.render.ThrusterTrailManager;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;
import dev.landalor.fluxnautics.index.ThrusterEffect;
import dev.landalor.fluxnautics.index.ThrusterPlumeEffect;
import dev.landalor.fluxnautics.math.LerpedFloat;
import dev.landalor.fluxnautics.multiblock.ThrusterArrayMultiblockData;
import dev.landalor.fluxnautics.util.SFColors;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.rendertype.VeilRenderType;
import foundry.veil.api.client.render.shader.program.ShaderProgram;
import foundry.veil.api.client.render.shader.uniform.ShaderUniform;
import foundry.veil.api.client.render.shader.uniform.ShaderUniformAccess;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import mekanism.api.annotations.NothingNullByDefault;
import mekanism.client.render.tileentity.MultiblockTileEntityRenderer;

import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.FastColor;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.textures.UnitTextureAtlasSprite;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;

@NothingNullByDefault
public class IonThrusterRenderer extends MultiblockTileEntityRenderer<ThrusterArrayMultiblockData, ThrusterArrayControllerBlockEntity> {

    public IonThrusterRenderer(BlockEntityRendererProvider.Context context){
        super(context);
    }

    /** Tilt the plume quad so its column axis points OUT of the block. */
    private static final Quaternionf PLUME_TILT = new Quaternionf().rotationX(-(float) Math.PI / 2F);
    /**
     * Footprint polygons with more vertices are halved until they fit.
     */
    private static final int TRAIL_MAX_POLY_VERTS = 64;

    @Override
    protected void render(ThrusterArrayControllerBlockEntity tileEntityMultiblock, ThrusterArrayMultiblockData data, 
        float partialTicks, PoseStack pose, MultiBufferSource buffer, int light, int overlayLight, ProfilerFiller profiler) {

        if(tileEntityMultiblock.getLevel() == null) return;
        // Seconds, wrapped every hour to keep float precision for the time uniform; 3,599,999 ms
        // gives 3599.999.
        float ticks = (Util.getMillis() % 3600000L) / 1000F;
        // Negative and in hundredths of a second; divided by 100 in the color code it turns the
        // hue back one full turn per second. It wraps every 100 s, which is exactly 100 whole
        // turns, so the wrap shows no jump.
        float wheelTicks = -(Util.getMillis() % 100000L) / 10F;

        // Compartments are the unit of rendering; they come in group order,
        // so the per-group state (colors, effect, intensity chase) is only
        // recomputed when the group changes.
        List<ThrusterCompartmentCache.Compartment> compartments =
            dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.get(data);
        if(compartments.isEmpty()) return;
        // Sentinel no group id can equal, so the group state is always computed for the first
        // compartment.
        int currentGroupId = Integer.MIN_VALUE;
        ThrusterPlumeEffect plumeEffect = null;
        ThrusterArrayMultiblockData.GroupData groupData = null;
        Vector4f colors = null;
        Vector4f wallColors = null;
        float length = 0F;
        for(int ci=0;ci<compartments.size();ci++) {
            dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Compartment compartment = compartments.get(ci);
            int groupId = compartment.groupId;
            // Compartments whose group id is out of range for the current groups are skipped.
            if(groupId < 0 || groupId > data.thrusters.groups.size() - 1) 
                continue;

            if(groupId != currentGroupId) {
                currentGroupId = groupId;
                groupData = data.thrusters.groups.get(groupId);
                colors = getColors((Integer) groupData.getConfig("color").get(), (Boolean) groupData.getConfig("rainbow").get(), wheelTicks);
                plumeEffect = (ThrusterPlumeEffect) groupData.getConfig("plume_effect").get();
                wallColors = getWallColors((Integer) groupData.getConfig("color").get(), (Boolean) groupData.getConfig("rainbow").get(), wheelTicks);
                // Runs once each time the group changes, so the chaser moves once per group per
                // frame. It only does so while the compartments stay grouped in order.
                groupData.clientIntensity.chase(groupData.thrustLevel / 2D, (float) FluxnauticsConfig.client.thrusterPlumeChaseSpeed.getOrDefault(), LerpedFloat.Chaser.EXP);
                groupData.clientIntensity.tickChaser();
                length = (float) (groupData.clientIntensity.getValue(partialTicks) * FluxnauticsConfig.client.thrusterPlumeIntensity.getOrDefault());
            }
            // Checked after the group update so an idle group's intensity still chases toward
            // zero.
            if(length <= 0.001F) continue;

            // Stacked same-axis layers of a group are dimmed so they don't
            // add up into one overly bright wall.
            float fade = layerFade(compartments, ci);

            // Static per-compartment phase, shared by the wall shader and the
            // trail.
            float seed = compartmentSeed(compartment.anchor.pos, tileEntityMultiblock.getBlockPos());

            pose.pushPose();
            // Into the anchor position, then around the block centre.
            pose.translate(compartment.anchor.pos.getX(), compartment.anchor.pos.getY(), compartment.anchor.pos.getZ());
            transformPose(compartment.facing, pose);

            // Cap plates, one per cap of the compartment.
            VertexConsumer cuboidConsumer = beginCuboid(buffer, (ThrusterEffect) groupData.getConfig("effect").get(), ticks);
            if(cuboidConsumer != null) {
                // Alpha is 5/6 of full times the layer fade, e.g. 0.833 * 0.62 ≈ 0.52 for one
                // dimmed layer. Reading x, z, y undoes the (red, blue, green) order of getColors.
                int capColor = FastColor.ARGB32.colorFromFloat(colors.w * 5F * fade, colors.x, colors.z, colors.y);
                for(dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Cap cap : compartment.caps)
                    RenderBufferHelper.renderCube(cuboidConsumer, pose.last(), Set.of(Direction.SOUTH), capColor, light, UnitTextureAtlasSprite.INSTANCE, cap.minX(), cap.y(), 0F, cap.maxX(), cap.y()+1F, 0.05F);
            }

            // Scaled by the same length + 0.9 that renderWalls uses as the far z, so the tip
            // offset grows with plume length.
            Vector2f shift = dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.compartmentShift(compartment, groupData)
                .mul(length + 0.9F);
            // Never below one block.
            float span = 1F;
            for(dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Wall wall : compartment.walls)
                span = Math.max(span, wall.b() - wall.a());
            // VeilRenderType.get may give null here, which renderWalls turns into the classic
            // laser.
            RenderType plumeType = plumeEffect == null ? null : VeilRenderType.get(plumeEffect.getShader(), new Object[0]);
            renderWalls(tileEntityMultiblock, compartment, pose, buffer, length, ticks, wallColors, shift.x, shift.y, span, fade, seed, plumeType);
            pose.popPose();
        }
    }

    private void transformPose(Direction facing, PoseStack pose){
        // Reading the pose from the vertex side: plane coordinates are first moved to centre on
        // the origin, scaled, set back a quarter block, tilted, turned to the facing, then moved
        // back to the block centre.
        pose.translate(0.5D, 0.5D, 0.5D);
        pose.mulPose(facing.getRotation());
        // Tilt onto the outward axis, then step back a quarter block.
        pose.mulPose(PLUME_TILT);
        pose.translate(0.0D, 0.0D, -0.25D);
        // Tiny shrink across the plume plane against z-fighting.
        float scale = 0.9999f;
        pose.scale(scale, scale, 1f);
        pose.translate(-0.5D, -0.5D, 0.0D);
    }

    /** Buffer for the thruster caps. End-portal caps use the end-portal
     *  render type with its time uniform set and vColorPost dimmed;
     *  everything else uses the lightning render type. */
    private VertexConsumer beginCuboid(MultiBufferSource buffer, ThrusterEffect effect, float ticks){
        switch(effect){
            case END_PORTAL -> {
                RenderType classic = SFRenderTypes.endPortalEffect();
                // A null consumer makes the caller skip the caps for this compartment.
                if(classic == null) return null;
                VertexConsumer consumer = buffer.getBuffer(classic);
                RenderStateShard.ShaderStateShard shard = VeilRenderType.getShards(classic).shaderState();
                // Sets up the shader state here so VeilRenderSystem.getShader() returns this
                // render type's program and the uniforms below land on it.
                shard.setupRenderState();
                ShaderProgram shader = VeilRenderSystem.getShader();
                if(shader != null){
                    ShaderUniformAccess time = shader.getUniformSafe("time");
                    time.setFloat(ticks);
                    // Scale the shared color uniform down for the caps.
                    ShaderUniform scale = shader.getUniform("vColorPost");
                    if(scale != null) {
                        Vector4f v = new Vector4f(1, 1, 1, 1);
                        // All four components become 0.1.
                        v.mul(0.1f);
                        scale.setVector(v);
                    }
                }
                return consumer;
            }
            default -> { return buffer.getBuffer(VeilRenderType.lightning()); }
        }
    }

    /**
     * Draws the plume walls of one compartment with the given render type
     * (the classic laser when null), records the trail, sets the plume shader
     * uniforms and flushes the batch when the buffer is immediate.
     */
    private void renderWalls(ThrusterArrayControllerBlockEntity controller, dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Compartment compartment, PoseStack pose, MultiBufferSource buffer, float length, float ticks, Vector4f color, float sx, float sz, float span, float fade, float seed, @Nullable RenderType renderType){
        if(renderType == null) renderType = SFRenderTypes.classicLaser();
        VertexConsumer builder = buffer.getBuffer(renderType);
        RenderStateShard.ShaderStateShard shard = VeilRenderType.getShards(renderType).shaderState();
        // Same as in beginCuboid: makes this type's program current so the uniforms can be set.
        shard.setupRenderState();
        ShaderProgram shader = VeilRenderSystem.getShader();
        if(shader != null){
            ShaderUniformAccess time = shader.getUniformSafe("time");
            time.setFloat(ticks);
        }

        float lengthFrac = length / length;
        float offset = lengthFrac / 10F; // flare of flared walls
        // v at the tip: a plume of length 2 gives 1.5.
        float endU = 1F + 1F / length; // V at the plume tip

        // Monochrome plumes fade out toward their tip; rainbow walls
        // (alpha 1) keep their alpha.
        float r = color.x(), b = color.y(), gCh = color.z(), a = color.w();
        // Only rainbow wall colors carry alpha 1 (see getWallColors); monochrome ones carry 1/6.
        boolean rainbowWall = a > 0.99F;
        float a2 = rainbowWall ? a : a * (1F - lengthFrac);

        Matrix4f matrix = pose.last().pose();

        // Bounds of the walls in the plume plane; centre and radius feed the
        // trail and the shader.
        float minCX = Float.MAX_VALUE,maxCX = -Float.MAX_VALUE;
        float minCZ = Float.MAX_VALUE,maxCZ = -Float.MAX_VALUE;
        for(dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Wall wall : compartment.walls){
            float lo = Math.min(wall.a(), wall.b()), hi = Math.max(wall.a(), wall.b());
            switch(wall.side()){
                case 0, 2 -> { minCX = Math.min(minCX, lo); maxCX = Math.max(maxCX, hi); minCZ = Math.min(minCZ, wall.c()); maxCZ = Math.max(maxCZ, wall.c()); }
                default -> { minCZ = Math.min(minCZ, lo); maxCZ = Math.max(maxCZ, hi); minCX = Math.min(minCX, wall.c()); maxCX = Math.max(maxCX, wall.c()); }
            }
        }
        float pcx = (minCX + maxCX) / 2F, pcz = (minCZ + maxCZ) / 2F;
        // Radius is the larger half-extent: walls over x 0..3 and z 0..1 give centre (1.5, 0.5)
        // and radius 1.5.
        float rad = Math.max(Math.max(pcx - minCX, maxCX - pcx), Math.max(pcz - minCZ, maxCZ - pcz));

        // Trails are only recorded for plumes of some length.
        if(ThrusterTrailManager.enabled && length > 0.02F)
            ThrusterTrailManager.recordFromRenderer(controller, compartment.anchor.pos, matrix, pcx, pcz, rad, buildFootprintPolygon(compartment.walls, pcx, pcz), color, rainbowWall, fade, length, seed);

        for(dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Wall wall : compartment.walls)
            emitWall(builder, matrix, wall, sx, sz, offset, r, gCh, b, a, a2, length + 0.9F, endU);

        if(shader != null){
            shader.getUniformSafe("uPlumeSpan").setFloat(span);
            shader.getUniformSafe("uPlumePower").setFloat(length / Math.max(span, 1F));
            shader.getUniformSafe("uPlumeLength").setFloat(length);
            shader.getUniformSafe("uLayerFade").setFloat(fade);
            shader.getUniformSafe("uPlumeSeed").setFloat(seed);
            // Cross-section of the plume, transformed by the pose.
            shader.getUniformSafe("uPlumeCenter").setVector(new Vector3f(pcx, pcz, 0F).mulPosition(matrix));
            shader.getUniformSafe("uPlumeRadius").setFloat(rad);
            shader.getUniformSafe("uPlumeXAxis").setVector(new Vector3f(1, 0, 0).mulDirection(matrix));
            shader.getUniformSafe("uPlumeYAxis").setVector(new Vector3f(0, 1, 0).mulDirection(matrix));
        }
        // With an immediate buffer, the batch is drawn now, so this compartment's vertices use the
        // uniforms set above before the next compartment sets them again.
        if(buffer instanceof MultiBufferSource.BufferSource immediate)
            immediate.endBatch(renderType);
    }

    /**
     * One side wall of the plume: a quad from the wall's two corners at the
     * nozzle (z = 0) to the shifted, optionally flared corners at zEnd, with
     * u running along the wall and v along the plume.
     */
    private static void emitWall(VertexConsumer builder, Matrix4f matrix, dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Wall wall, float sx, float sz,
                                 float f, float r, float g, float b, float a, float a2, float zEnd, float vEnd){
        // A flare moves each far corner outward along the normal and away from the other corner,
        // so a flared wall is 2 * f wider at the tip.
        float flare = wall.flared() ? f : 0F;
        float ax, az, bx, bz, nx, nz, dx, dz;
        switch(wall.side()){
            // Corners a/b, outward normal n and direction d from a to b.
            case 0 -> { ax = wall.a(); az = wall.c(); bx = wall.b(); bz = wall.c(); nx = 0F; nz = -1F; dx = 1F; dz = 0F; }
            case 1 -> { ax = wall.c(); az = wall.b(); bx = wall.c(); bz = wall.a(); nx = 1F; nz = 0F; dx = 0F; dz = -1F; }
            case 2 -> { ax = wall.b(); az = wall.c(); bx = wall.a(); bz = wall.c(); nx = 0F; nz = 1F; dx = -1F; dz = 0F; }
            default -> { ax = wall.c(); az = wall.a(); bx = wall.c(); bz = wall.b(); nx = -1F; nz = 0F; dx = 0F; dz = 1F; }
        }
        // Far corners: shifted, pushed outward and apart by the flare.
        float fax = ax + sx + nx * flare - dx * flare, faz = az + sz + nz * flare - dz * flare;
        float fbx = bx + sx + nx * flare + dx * flare, fbz = bz + sz + nz * flare + dz * flare;
        // Gives u in block units along the wall.
        float span = wall.b() - wall.a(); // u extent along the wall

        // Full-bright light; the normal lies in the plume plane.
        builder.addVertex(matrix, ax, az, 0F).setColor(r, g, b, a).setUv(0F, 0F).setLight(0xF000F0).setOverlay(OverlayTexture.NO_OVERLAY).setNormal(nx, nz, 0F);
        builder.addVertex(matrix, bx, bz, 0F).setColor(r, g, b, a).setUv(span, 0F).setLight(0xF000F0).setOverlay(OverlayTexture.NO_OVERLAY).setNormal(nx, nz, 0F);
        builder.addVertex(matrix, fbx, fbz, zEnd).setColor(r, g, b, a2).setUv(span, vEnd).setLight(0xF000F0).setOverlay(OverlayTexture.NO_OVERLAY).setNormal(nx, nz, 0F);
        builder.addVertex(matrix, fax, faz, zEnd).setColor(r, g, b, a2).setUv(0F, vEnd).setLight(0xF000F0).setOverlay(OverlayTexture.NO_OVERLAY).setNormal(nx, nz, 0F);
    }

    // Footprint builder scratch (renderer thread only).
    private static float[] polySegScratch = new float[64 * 4];
    private static boolean[] polyUsedScratch = new boolean[64];
    private static float[] polyChainScratch = new float[512];

    /**
     * The compartment's wall footprint as a polygon for the trail record,
     * relative to the plane centre pcx/pcz. The wall segments are chained
     * into an outline and simplified; if the chain doesn't close, the convex
     * hull of all segment endpoints is used instead. Returns null when fewer
     * than three usable walls or points remain.
     */
    @Nullable
    private static float[] buildFootprintPolygon(java.util.List<dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Wall> walls, float pcx, float pcz){
        int n = walls.size();
        if(n < 3) return null;
        // The scratch arrays only ever grow, so they keep their largest size.
        if(polySegScratch.length < n * 4) polySegScratch = new float[n * 4];
        if(polyUsedScratch.length < n) polyUsedScratch = new boolean[n];
        int segs = 0;
        for(dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Wall w : walls){
            float ax, az, bx, bz;
            switch(w.side()){
                case 0 -> { ax = w.a(); az = w.c(); bx = w.b(); bz = w.c(); }
                case 1 -> { ax = w.c(); az = w.b(); bx = w.c(); bz = w.a(); }
                case 2 -> { ax = w.b(); az = w.c(); bx = w.a(); bz = w.c(); }
                default -> { ax = w.c(); az = w.a(); bx = w.c(); bz = w.b(); }
            }
            // Walls of zero length give no edge and are skipped.
            if(Math.abs(ax - bx) < 1e-4f && Math.abs(az - bz) < 1e-4f) continue;
            polySegScratch[segs * 4] = ax; polySegScratch[segs * 4 + 1] = az; polySegScratch[segs * 4 + 2] = bx; polySegScratch[segs * 4 + 3] = bz; segs++;
        }
        if(segs < 3) return null;
        // Chain the segments end to end, starting at the first segment's
        // start point, until the outline returns to it.
        if(polyChainScratch.length < segs * 4 + 4) polyChainScratch = new float[segs * 4 + 4];
        float[] poly = polyChainScratch;
        int vc = 0;
        Arrays.fill(polyUsedScratch, 0, segs, false);
        float px = polySegScratch[0], pz = polySegScratch[1];
        boolean closed = false;
        for(int k = 0; k < segs; k++){
            poly[vc++] = px; poly[vc++] = pz;
            int found = -1; float nx = 0, nz = 0;
            for(int i = 0; i < segs; i++){
                if(polyUsedScratch[i]) continue;
                float x0 = polySegScratch[i*4], z0 = polySegScratch[i*4+1], x1 = polySegScratch[i*4+2], z1 = polySegScratch[i*4+3];
                // Endpoints match within 1e-3 at either end, so a segment can be walked in either
                // direction.
                if(Math.abs(x0 - px) < 1e-3f && Math.abs(z0 - pz) < 1e-3f){ found = i; nx = x1; nz = z1; break; }
                if(Math.abs(x1 - px) < 1e-3f && Math.abs(z1 - pz) < 1e-3f){ found = i; nx = x0; nz = z0; break; }
            }
            if(found < 0) break;
            polyUsedScratch[found] = true; px = nx; pz = nz;
            // The ring closes when the walk returns to its start point; that start point is not
            // appended a second time.
            if(Math.abs(px - poly[0]) < 1e-3f && Math.abs(pz - poly[1]) < 1e-3f){ closed = true; break; }
        }
        int count;
        if(closed) count = simplifyPoly(poly, vc / 2);
        else {
            // Chain did not close: fall back to the convex hull of all
            // segment endpoints.
            int pts = 0;
            for(int i = 0; i < segs; i++){ poly[pts++] = polySegScratch[i*4]; poly[pts++] = polySegScratch[i*4+1]; poly[pts++] = polySegScratch[i*4+2]; poly[pts++] = polySegScratch[i*4+3]; }
            count = convexHull(poly, pts / 2);
        }
        while(count > TRAIL_MAX_POLY_VERTS) count = decimateHalf(poly, count);
        if(count < 3) return null;
        float[] out = new float[count * 2];
        // Returns a fresh array because the scratch arrays are reused on the next call.
        for(int i = 0; i < count; i++){ out[i*2] = poly[i*2] - pcx; out[i*2+1] = poly[i*2+1] - pcz; }
        return out;
    }

    /** In-place: drop near-duplicate and (near-)collinear interior points of a
     *  closed ring, and a last point that meets the first. */
    private static int simplifyPoly(float[] p, int n){
        if(n < 3) return n;
        final float eps = 1e-3f;
        // out counts floats, not points.
        int out = 2; // kept point indices 0..
        for(int i = 1; i < n; i++){
            float x = p[i*2], z = p[i*2+1];
            // Index 0 is always kept; points within eps of the last kept point are skipped.
            if(Math.abs(x - p[out-2]) < eps && Math.abs(z - p[out-1]) < eps) continue;
            p[out] = x; p[out+1] = z; out += 2;
            // Drop the middle point while the last three are collinear.
            while(out >= 6){
                float ax = p[out-6], az = p[out-5], bx = p[out-4], bz = p[out-3], cx = p[out-2], cz = p[out-1];
                float cr = (bx-ax)*(cz-az) - (bz-az)*(cx-ax);
                // The middle point is dropped by moving the newest point into its place. Example:
                // (0,0),(1,0),(2,0) becomes (0,0),(2,0).
                if(Math.abs(cr) < eps){ p[out-4] = cx; p[out-3] = cz; out -= 2; } else break;
            }
        }
        // Wrap: drop last if it meets the first.
        if(out >= 4 && Math.abs(p[out-2] - p[0]) < eps && Math.abs(p[out-1] - p[1]) < eps) out -= 2;
        return out / 2;
    }

    // Convex-hull scratch (renderer thread only).
    private static float[] polyHullTmp = new float[128];
    private static int[] polyHullStack = new int[130];

    /** In-place monotone-chain convex hull (counter-clockwise) over the first
     *  {@code n} (x,z) pairs of p. */
    private static int convexHull(float[] p, int n){
        if(n < 3) return n;
        // Sort by x then z (tiny n - insertion sort).
        for(int i = 1; i < n; i++){
            float x = p[i*2], z = p[i*2+1];
            int j = i - 1;
            while(j >= 0 && (p[j*2] > x || (p[j*2] == x && p[j*2+1] > z))){ p[j*2+2] = p[j*2]; p[j*2+3] = p[j*2+1]; j--; }
            p[j*2+2] = x; p[j*2+3] = z;
        }
        // A monotone-chain stack holds at most n + 1 indices, including the repeated start.
        if(polyHullStack.length < n + 1) polyHullStack = new int[n + 1];
        int k = 0;
        for(int i = 0; i < n; i++){ // lower hull
            while(k >= 2 && cross(p, polyHullStack[k-2], polyHullStack[k-1], i) <= 0F) k--;
            polyHullStack[k++] = i;
        }
        int t = k + 1;
        for(int i = n - 2; i >= 0; i--){ // upper hull
            while(k >= t && cross(p, polyHullStack[k-2], polyHullStack[k-1], i) <= 0F) k--;
            polyHullStack[k++] = i;
        }
        // The last stack entry repeats the first point and is dropped. If all points lie on one
        // line, h is 2 and the caller returns null.
        int h = k - 1;
        if(polyHullTmp.length < h * 2) polyHullTmp = new float[h * 2];
        // Copied through a temp array because hull indices point into p, which is about to be
        // overwritten.
        for(int i = 0; i < h; i++){ polyHullTmp[i*2] = p[polyHullStack[i]*2]; polyHullTmp[i*2+1] = p[polyHullStack[i]*2+1]; }
        System.arraycopy(polyHullTmp, 0, p, 0, h * 2);
        return h;
    }

    private static float cross(float[] p, int a, int b, int c){
        // Positive when a, b, c turn counter-clockwise in the (x, z) plane.
        return (p[b*2]-p[a*2]) * (p[c*2+1]-p[a*2+1]) - (p[b*2+1]-p[a*2+1]) * (p[c*2]-p[a*2]);
    }

    private static int decimateHalf(float[] p, int n){
        int out = 0;
        for(int i = 0; i < n; i += 2){ p[out*2] = p[i*2]; p[out*2+1] = p[i*2+1]; out++; }
        return out;
    }

    /** Deterministic 0..1 phase per compartment so plumes de-sync. */
    private static float compartmentSeed(BlockPos anchor, BlockPos master){
        int h = anchor.hashCode() * 31 + master.hashCode();
        // Integer mixing so that neighbouring positions give unrelated phases.
        h ^= h >>> 16; h *= 0x7FEB352D; h ^= h >>> 15;
        // The low 16 bits give a phase in [0, 1); 0xFFFF gives about 0.99998.
        return (h & 0xFFFF) / 65536F;
    }

    /**
     * Brightness step for stacked layer plumes: each other compartment of the
     * same group and side that lies further along the plume axis and
     * overlaps this one across it dims this plume by a factor of 0.62.
     */
    private static float layerFade(List<dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Compartment> compartments, int index){
        dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Compartment c = compartments.get(index);
        int plumeAxis = c.facing.getAxis().ordinal(); // 0 X, 1 Y, 2 Z
        float[] cMin = new float[3], cMax = new float[3];
        compartmentBounds(c, cMin, cMax);
        float fade = 1F;
        for(int i = 0; i < compartments.size(); i++){
            if(i == index) continue;
            dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Compartment o = compartments.get(i);
            if(o.groupId != c.groupId || o.side != c.side) continue;
            float[] oMin = new float[3], oMax = new float[3];
            compartmentBounds(o, oMin, oMax);
            // Only counts compartments whose min corner lies more than half a block higher on the
            // plume axis, whichever way the plume faces.
            if(oMin[plumeAxis] <= cMin[plumeAxis] + 0.5F) continue; // not further along the axis
            boolean overlap = true;
            for(int a = 0; a < 3 && overlap; a++){
                if(a == plumeAxis) continue;
                // The 0.05 margin keeps layers that merely touch across the axis from counting as
                // overlapping.
                overlap = cMin[a] < oMax[a] - 0.05F && oMin[a] < cMax[a] - 0.05F;
            }
            // Fades multiply per overlapping layer: two such layers give 0.62 * 0.62 ≈ 0.38.
            if(overlap) fade *= 0.62F;
        }
        return fade;
    }

    private static void compartmentBounds(dev.landalor.fluxnautics.client.render.ThrusterCompartmentCache.Compartment c, float[] min, float[] max){
        // A compartment with no members keeps MAX_VALUE minimums.
        min[0] = min[1] = min[2] = Float.MAX_VALUE;
        max[0] = max[1] = max[2] = -Float.MAX_VALUE;
        for(ThrusterArrayMultiblockData.ThrusterData t : c.members){
            BlockPos p = t.pos;
            float x = p.getX(), y = p.getY(), z = p.getZ();
            if(x < min[0]) min[0] = x; if(x > max[0]) max[0] = x;
            if(y < min[1]) min[1] = y; if(y > max[1]) max[1] = y;
            if(z < min[2]) min[2] = z; if(z > max[2]) max[2] = z;
        }
        // Maximums extend by one so the bounds cover whole blocks.
        max[0] += 1F; max[1] += 1F; max[2] += 1F;
    }

    private Vector4f getColors(int colorInt, boolean isRainbow, float wheelTicks){
        Color c = new Color(colorInt);
        if(isRainbow) {
            Vector3d baseLCh = SFColors.LabToLCh(SFColors.toOklab(c));
            float hue01 = (float) (baseLCh.z() / (2.0 * Math.PI)) + (wheelTicks/100f);
            // Keeps the hue of the configured color but fixes lightness 0.8 and chroma 0.3. The
            // hue turns with wheelTicks.
            c = SFColors.LChOklab(0.8f, 0.3f, (float) (hue01 * 2.0 * Math.PI));
        }
        // Channels are stored as (red, blue, green); the readers swap them back.
        return new Vector4f(c.getRed() / 255f, c.getBlue() / 255f, c.getGreen() / 255f, 1f / 6f);
    }

    /** Per-wall colors: monochrome walls use the configured color; rainbow
     *  walls carry the cycling hue phase in x and alpha 1, which marks them
     *  as rainbow walls. */
    private Vector4f getWallColors(int colorInt, boolean isRainbow, float wheelTicks){
        // Monochrome walls ignore wheelTicks and keep alpha 1/6.
        if(!isRainbow) return getColors(colorInt, false, 0F);
        Color c = new Color(colorInt);
        Vector3d baseLCh = SFColors.LabToLCh(SFColors.toOklab(c));
        float hue01 = (float) (baseLCh.z() / (2.0 * Math.PI)) + (wheelTicks / 100f);
        // Wrapped into [0, 1).
        hue01 -= (float) Math.floor(hue01);
        // 0.3 in z is the same chroma that getColors uses for rainbow.
        return new Vector4f(hue01, 0F, 0.3F, 1F);
    }

    @Override
    protected String getProfilerSection() {
        return "ion_thruster_plume";
    }

    @Override
    public AABB getRenderBoundingBox(ThrusterArrayControllerBlockEntity tile) {
        // The master's plumes can reach far outside its block, so it is never frustum-culled;
        // other controllers keep the default box.
        if(tile.isMaster())
            return AABB.INFINITE;
        return super.getRenderBoundingBox(tile);
    }

    @Override
    public int getViewDistance() {
        return 512;
    }

}

package dev.landalor.fluxnautics.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.client.util.SimpleSubLevelGroupRenderer;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.rendertype.VeilRenderType;
import foundry.veil.api.client.render.shader.program.ShaderProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Smoke trails behind thrusters, render thread only: the thruster renderer calls
 * {@link #recordFromRenderer} to record samples, and {@link #onWorldRender} ages, culls and draws
 * the trails.
 */
public final class ThrusterTrailManager {

    /**
     * Position is the nozzle in world space. The axes carry the renderer's scale, which
     * axisScale() recovers.
     */
    public record Sample(double x, double y, double z,
                         float axX, float axY, float axZ, // body X axis in world space
                         float ayX, float ayY, float ayZ, // body Y axis in world space
                         float c0, float c1, float c2,    // flat color, or hue + chroma when rainbow
                         float intensity,                 // segment brightness
                         float radius,                    // world-space plume half-width (ribbon shape)
                         long timeMs) {
        float axisScale() {
            return (float) Math.sqrt(axX * axX + axY * axY + axZ * axZ);
        }
    }

    static final class Trail {
        /**
         * Oldest sample at head. At most MAX_SAMPLES are kept.
         */
        final SampleRing samples = new SampleRing(); // ring: no per-sample allocation
        long lastEmitMs, lastSeenMs;
        float seed;
        boolean rainbow, thrusting;
        // Latest silhouette (local space) + its extents, refreshed only when the polygon changes
        // (reference compare). null => ribbon shape.
        float[] poly;
        int polyN;
        float extX, extY;
    }

    static final class SampleRing {
        Sample[] buf = new Sample[16];
        int head, size;

        void addLast(final Sample s) {
            // Only reached when full, so size equals the old length: copy head..end first, then
            // 0..head-1, leaving the oldest at index 0. Example: length 16, head 5 gives 11 then 5
            // elements in a 32-slot array, and the new sample lands at index 16.
            if (this.size == this.buf.length) { // full: double, unroll at index 0
                final Sample[] next = new Sample[this.buf.length << 1];
                System.arraycopy(this.buf, this.head, next, 0, this.size - this.head);
                System.arraycopy(this.buf, 0, next, this.size - this.head, this.head);
                this.buf = next;
                this.head = 0;
            }
            this.buf[(this.head + this.size) % this.buf.length] = s;
            this.size++;
        }

        Sample last() { return this.buf[(this.head + this.size - 1) % this.buf.length]; }

        void pollFirst() {
            this.buf[this.head] = null; // drop the reference so the evicted sample can be collected
            this.head = (this.head + 1) % this.buf.length;
            this.size--;
        }

        void clear() { Arrays.fill(this.buf, null); this.head = 0; this.size = 0; }

        public int size() { return this.size; }
    }

    static final class ShipTrack {
        static final int LEN = 34;
        final long[] ms = new long[LEN];
        final float[] xs = new float[LEN], ys = new float[LEN], zs = new float[LEN];
        int head, size;

        void push(final long t, final double x, final double y, final double z) {
            // Pushes closer than TRACK_MIN_STEP_MS to the newest point are dropped. When full, the
            // oldest slot is overwritten and head advances, so size stays LEN.
            if (this.size > 0 && t - this.ms[(this.head + this.size - 1) % LEN] < TRACK_MIN_STEP_MS) return;
            if (this.size == LEN) {
                this.ms[this.head] = t; this.xs[this.head] = (float) x;
                this.ys[this.head] = (float) y; this.zs[this.head] = (float) z;
                this.head = (this.head + 1) % LEN;
            } else {
                final int i = (this.head + this.size) % LEN;
                this.ms[i] = t; this.xs[i] = (float) x; this.ys[i] = (float) y; this.zs[i] = (float) z;
                this.size++;
            }
        }

        /**
         * Velocity in world units per second, from the newest point and the oldest point within
         * VEL_WINDOW_MS of it. Returns false with fewer than two points, when the newest point is
         * older than 250 ms, or when the span is under 40 ms.
         */
        boolean velocity(final long now, final Vector3f out) {
            if (this.size < 2) return false;
            final int last = (this.head + this.size - 1) % LEN;
            if (now - this.ms[last] > 250L) return false; // stale track
            // Use the oldest point still inside the velocity window as the baseline.
            int k = 0, oldest = last;
            // k = 0 always passes, so with no older point in the window oldest stays at last, dtMs
            // is 0 and the 40 ms check rejects it.
            for (; k < this.size; k++) {
                final int i = (last - k + LEN) % LEN;
                if (this.ms[last] - this.ms[i] > VEL_WINDOW_MS) break;
                oldest = i;
            }
            final long dtMs = this.ms[last] - this.ms[oldest];
            if (dtMs < 40L) return false;
            final float dt = dtMs / 1000f;
            out.set((this.xs[last] - this.xs[oldest]) / dt,
                    (this.ys[last] - this.ys[oldest]) / dt,
                    (this.zs[last] - this.zs[oldest]) / dt);
            return true;
        }

        void clear() { this.head = 0; this.size = 0; }
    }

    /** One controller's trails, keyed by anchor, plus the motion track used for the velocity gate. */
    static final class ControllerEntry {
        /**
         * Identity map, so the caller must pass the same BlockPos instance every frame; an equal
         * but distinct instance starts a separate trail.
         */
        final Map<BlockPos, Trail> trails = new IdentityHashMap<>();
        final ShipTrack track = new ShipTrack();
        long lastSeenMs;
    }

    public static boolean enabled = true;
    public static float lifetimeS = 2.0f;
    public static float widthScale = 1.0f;
    public static float minDist = 0.5f;
    public static float fadeTauS = 0.95f;
    /** 0 = continuous ribbon; 1 = rectangular tube; 2 = nozzle-silhouette tube. */
    public static final int SHAPE_RIBBON = 0, SHAPE_RECT = 1, SHAPE_PROFILE = 2;
    public static int shapeMode = SHAPE_PROFILE;
    /** Brightness and width multiplier of the core line drawn inside tubes; 0.001 or below disables it. */
    public static float coreGlow = 0.45f;
    /** Emit only while the thrust direction lies within this angle of the ship's velocity;
     *  179.5 or more disables the gate. */
    public static float gateDegrees = 75f;
    /** Hue shift (in turns) from the nozzle end to the tail of rainbow trails; 0 = none. */
    public static float hueSpan = 0f;

    static final int MAX_SAMPLES = 96, MAX_TRAILS = 24;
    static final int MAX_POLY_VERTS = 64;
    static final int FACE_BUDGET = 24;
    static final float MIN_INTENSITY = 0.02f;
    static final long IDLE_MS = 250L, PURGE_MS = 3000L;
    // Ship-track ring: minimum spacing between track points and the span used for velocity.
    static final long TRACK_MIN_STEP_MS = 15L, VEL_WINDOW_MS = 400L;
    static final float MIN_SPEED = 0.05f; // below this the direction of motion is unreliable
    // A gap between samples only splits the trail when both the time gap and the distance are large.
    static final long SEGMENT_GAP_MS = 200L;
    static final float SEGMENT_JUMP_BLOCKS = 15f;

    private static final Map<Object, ControllerEntry> TRAILS = new IdentityHashMap<>();
    private static RenderType trailType;
    private static boolean typeResolved;
    private static Level lastWorld; // world change: drop stale world coords

    private ThrusterTrailManager() {}

    /** Render-thread caller: derives the sample's world transform from the renderer's pose matrix. */
    public static void recordFromRenderer(final BlockEntity controller, final BlockPos anchor, final Matrix4f matrix,
                                          final float centerX, final float centerY, final float radius,
                                          final float[] footprint, final Vector4f color, final boolean rainbow,
                                          final float layerFade, final float length, final float seed) {
        // length at or below 0.02 records nothing, nor does a simple sub-level render pass.
        if (!enabled || length <= 0.02f || SimpleSubLevelGroupRenderer.RENDERING_SIMPLE) return;
        final Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        // The pose matrix gives camera-relative positions, so the camera position is added back
        // below. Scale is the length of the transformed X axis.
        final float scale = new Vector3f(1, 0, 0).mulDirection(matrix).length();
        final Vector3f nozzle = new Vector3f(centerX, centerY, 0f).mulPosition(matrix);
        final Vec3 cam = camera.getPosition();
        final Vector3f xAxis = new Vector3f(1, 0, 0).mulDirection(matrix);
        final Vector3f yAxis = new Vector3f(0, 1, 0).mulDirection(matrix);
        final Vector3f thrust = new Vector3f(0, 0, -1).mulDirection(matrix); // nozzle outward = -Z
        final float c0, c1, c2;
        if (rainbow) { // hue, chroma
            c0 = color.x(); c1 = color.z(); c2 = 0f;
        } else { // flat color
            c0 = color.x(); c1 = color.z(); c2 = color.y();
        }
        // Example: length 0.25 and layerFade 1 give intensity 0.5. Any length of 0.5 or more is
        // full brightness.
        final float intensity = Math.min(1f, length * 2f) * layerFade;
        // Nozzle position in world space; radius scaled to world units.
        recordSample(controller, anchor, nozzle.x + cam.x, nozzle.y + cam.y, nozzle.z + cam.z,
                xAxis.x, xAxis.y, xAxis.z, yAxis.x, yAxis.y, yAxis.z, thrust.x, thrust.y, thrust.z,
                c0, c1, c2, intensity, Math.max(radius * scale, 0.05f),
                rainbow, seed, footprint, footprint == null ? 0 : footprint.length / 2);
    }

    static void recordSample(final Object controller, final BlockPos anchor, final double x, final double y, final double z,
                             final float axX, final float axY, final float axZ, final float ayX, final float ayY, final float ayZ,
                             final float thX, final float thY, final float thZ,
                             final float c0, final float c1, final float c2,
                             final float intensity, final float radius, final boolean rainbow, final float seed,
                             final float[] poly, final int polyN) {
        final long now = Util.getMillis();
        ControllerEntry entry = TRAILS.get(controller);
        if (entry == null) { entry = new ControllerEntry(); TRAILS.put(controller, entry); }
        // Refreshed even when the gate drops the sample, which keeps the controller from being
        // purged.
        entry.lastSeenMs = now;
        Trail trail = entry.trails.get(anchor);
        if (trail == null) {
            trail = new Trail();
            trail.seed = seed; // first call wins for this trail's foam pattern
            entry.trails.put(anchor, trail);
        }
        trail.rainbow = rainbow;
        trail.lastSeenMs = now;
        // Motion is tracked per controller and gates emission by the angle between thrust and velocity.
        entry.track.push(now, x, y, z);
        if (gateDegrees < 179.5f && entry.track.velocity(now, velScratch)) {
            final float speed = velScratch.length();
            final float thrustLen = (float) Math.sqrt(thX * thX + thY * thY + thZ * thZ);
            // Below MIN_SPEED the gate is skipped and the sample is emitted.
            if (speed > MIN_SPEED && thrustLen > 1e-5f) {
                final float cosAngle = (thX * velScratch.x + thY * velScratch.y + thZ * velScratch.z)
                        / (thrustLen * speed); // angle(thrust, vel) < gate  <=>  cos > cos(gate)
                // Example: gateDegrees 75 gives cos about 0.259, so thrust more than 75 degrees
                // off the velocity drops the sample.
                if (cosAngle < (float) Math.cos(Math.toRadians(gateDegrees))) return;
            }
        }
        // Reached only when the gate passed, so a gated-out thruster stops refreshing lastEmitMs
        // and its trail fades through cutoff().
        trail.thrusting = true;
        trail.lastEmitMs = now;
        // Reference compare: a caller that edits the same array in place without changing its
        // length keeps the old extents.
        if (trail.poly != poly || trail.polyN != polyN) { // shape changed: refresh once, cache
            trail.poly = poly;
            trail.polyN = polyN;
            float ex = 0f, ey = 0f;
            for (int i = 0; i < polyN; i++) {
                ex = Math.max(ex, Math.abs(poly[i * 2]));
                ey = Math.max(ey, Math.abs(poly[i * 2 + 1]));
            }
            trail.extX = ex;
            trail.extY = ey;
        }
        // The minDist check comes after lastEmitMs is updated, so a thruster that isn't moving
        // stays at full brightness without adding samples.
        final Sample newest = trail.samples.size() > 0 ? trail.samples.last() : null;
        // minDist gate: skip samples too close to the previous one.
        if (newest != null) {
            final double dx = x - newest.x(), dy = y - newest.y(), dz = z - newest.z();
            // Squared distances: the default minDist 0.5 compares against 0.25.
            if (dx * dx + dy * dy + dz * dz < (double) minDist * minDist) return;
        }
        trail.samples.addLast(new Sample(x, y, z, axX, axY, axZ, ayX, ayY, ayZ,
                c0, c1, c2, intensity, radius, now));
        while (trail.samples.size() > MAX_SAMPLES) trail.samples.pollFirst();
    }

    public static void onWorldRender(final MultiBufferSource.BufferSource buffers, final Camera camera,
                                     final Matrix4fc modelView, final Matrix4fc projection) {
        final Minecraft mc = Minecraft.getInstance();
        // Runs before the enabled check, so a world change clears trails even while trails are
        // disabled.
        if (mc.level != lastWorld) { TRAILS.clear(); lastWorld = mc.level; }
        // The render type is looked up only once, so if it is missing then, trails stay off for
        // the rest of the session.
        if (!enabled || trailTypeNull(buffers)) return;
        final long now = Util.getMillis();
        final Vec3 cam = camera.getPosition();
        // Decay + purge first, then rank the live set by distance.
        final Iterator<Map.Entry<Object, ControllerEntry>> entries = TRAILS.entrySet().iterator();
        while (entries.hasNext()) {
            final ControllerEntry entry = entries.next().getValue();
            final Iterator<Map.Entry<BlockPos, Trail>> it = entry.trails.entrySet().iterator();
            while (it.hasNext()) {
                final Trail trail = it.next().getValue();
                // Taken before aging. Example with fadeTauS 0.95: 0.5 s after the last emit this
                // is exp(-0.526), about 0.59.
                final float cutoff = cutoff(trail, now);
                final long cutoffMs = now - (long) (lifetimeS * 1000f);
                // buf[head] is the oldest sample. Samples older than lifetimeS are aged out from
                // the front.
                while (trail.samples.size() > 0 && trail.samples.buf[trail.samples.head].timeMs() < cutoffMs)
                    trail.samples.pollFirst();
                // Recomputed every frame: a trail stops thrusting once it hasn't emitted for
                // IDLE_MS.
                trail.thrusting = now - trail.lastEmitMs < IDLE_MS;
                // A trail is removed only when it has under two samples, hasn't emitted for
                // IDLE_MS, and has faded below MIN_INTENSITY. With fadeTauS 0.95 that last
                // condition needs about 3.7 s since the last emit.
                final boolean dead = trail.samples.size() < 2 && !trail.thrusting && cutoff < MIN_INTENSITY;
                if (dead) it.remove();
            }
            // The controller entry outlives its trails until it has gone unseen for PURGE_MS.
            if (entry.trails.isEmpty() && now - entry.lastSeenMs > PURGE_MS) entries.remove();
        }
        LIVE.clear(); // reused fields: no per-frame list allocation
        LIVE_ANCHOR.clear();
        for (final Map.Entry<Object, ControllerEntry> e : TRAILS.entrySet())
            for (final Map.Entry<BlockPos, Trail> t : e.getValue().trails.entrySet()) {
                final Trail trail = t.getValue();
                if (trail.samples.size() < 2) continue;
                // 0.01 is reached about 4.4 s after the last emit with fadeTauS 0.95.
                if (cutoff(trail, now) <= 0.01f) continue; // fully faded: don't occupy a slot
                final Sample newest = trail.samples.last();
                LIVE.add(trail);
                LIVE_ANCHOR.add(new Vec3(newest.x(), newest.y(), newest.z()));
            }
        // Ranks by the newest sample's distance to the camera. Each pass rescans the list and
        // drops one trail, so it repeats until MAX_TRAILS remain.
        while (LIVE.size() > MAX_TRAILS) { // cap by distance: drop the farthest
            int worst = 0; double worstD = -1;
            for (int i = 0; i < LIVE.size(); i++) {
                final Vec3 p = LIVE_ANCHOR.get(i);
                final double d = p.distanceToSqr(cam);
                if (d > worstD) { worstD = d; worst = i; }
            }
            LIVE.remove(worst); LIVE_ANCHOR.remove(worst);
        }
        // Wall-clock seconds, wrapped hourly, for the shader's time uniform.
        final float seconds = (Util.getMillis() % 3_600_000L) / 1000f;
        for (final Trail trail : LIVE) emitTrail(buffers, trail, cam, seconds, now, modelView, projection);
    }

    private static boolean trailTypeNull(final MultiBufferSource.BufferSource buffers) {
        if (!typeResolved) { // resolve the render type once
            typeResolved = true;
            trailType = VeilRenderType.get(
                    ResourceLocation.fromNamespaceAndPath("fluxnautics", "trail_fbm"));
        }
        return trailType == null;
    }

    private static float cutoff(final Trail trail, final long now) {
        // Fade is exp(-elapsed / tau). The 1 ms floor stops a fadeTauS of 0 from dividing by zero.
        final float dt = (now - trail.lastEmitMs) / Math.max(fadeTauS * 1000f, 1f);
        return (float) Math.exp(-dt);
    }

    private static void emitTrail(final MultiBufferSource.BufferSource buffers, final Trail trail,
                                  final Vec3 cam, final float seconds, final long now,
                                  final Matrix4fc modelView, final Matrix4fc projection) {
        final RenderType rt = trailType;
        final int n = trail.samples.size();
        // Samples oldest first. The array is shared and overwritten by the next trail's call.
        final Sample[] s = snapshot(trail);
        // Segment membership: runOf[i] is the segment of point i; a gap between i-1 and i starts a new one.
        if (runOfScratch.length < n) { runOfScratch = new int[n]; runStartScratch = new int[n]; }
        // n is at least 2 here, because onWorldRender only passes trails with two or more samples.
        // runs counts gaps until the increment below makes it a segment count.
        int runs = 0; runOfScratch[0] = 0; runStartScratch[0] = 0;
        for (int i = 1; i < n; i++) {
            if (isGap(s[i - 1], s[i])) { runs++; runStartScratch[runs] = i; }
            runOfScratch[i] = runs;
        }
        runs++;
        // Arc length, skipping the gaps between segments.
        double pathLen = 0;
        for (int i = 1; i < n; i++) if (runOfScratch[i] == runOfScratch[i - 1]) pathLen += dist(s[i], s[i - 1]);
        final float cutoff = cutoff(trail, now);
        final VertexConsumer out = buffers.getBuffer(rt);
        final RenderStateShard.ShaderStateShard shard = VeilRenderType.getShards(rt).shaderState();
        shard.setupRenderState();
        final ShaderProgram sh = VeilRenderSystem.getShader();
        if (sh == null) return;
        sh.getUniformSafe("time").setFloat(seconds);
        // Floored at 1 so the shader never divides by a near-zero length.
        sh.getUniformSafe("uTrailLen").setFloat(Math.max((float) pathLen, 1f));
        sh.getUniformSafe("uTrailSeed").setFloat(trail.seed); // foam pattern varies per trail
        sh.getUniformSafe("uTrailRainbow").setFloat(0f);
        sh.getUniformSafe("uTrailModelView").setMatrix(modelView);
        sh.getUniformSafe("uTrailProjMat").setMatrix(projection);
        // Per-point taper and trail coordinate, per segment.
        if (taperScratch.length < n) taperScratch = new float[n];
        if (tScratch.length < n) tScratch = new float[n];
        for (int r = 0; r < runs; r++) {
            final int a = runStartScratch[r], b = r + 1 < runs ? runStartScratch[r + 1] - 1 : n - 1;
            final int len = b - a + 1;
            for (int i = a; i <= b; i++) {
                // Wide at the nozzle end, pinched at the tip.
                final float t = len > 1 ? 1f - (i - a) / (float) (len - 1) : 0f;
                tScratch[i] = t;
                taperScratch[i] = (1.15f - 0.15f * t) * (float) Math.pow(1 - t, 0.45);
            }
        }
        if (rgbScratch.length < n * 3) rgbScratch = new float[n * 3];
        if (trail.rainbow) { // hue shifts along the segment by hueSpan
            // The tail (t = 1) is shifted by the full hueSpan and the nozzle end not at all.
            for (int i = 0; i < n; i++) decodeRainbow(s[i].c0() + tScratch[i] * hueSpan, s[i].c1(), i);
        } else { // flat color
            for (int i = 0; i < n; i++) {
                rgbScratch[i * 3] = s[i].c0();
                rgbScratch[i * 3 + 1] = s[i].c1();
                rgbScratch[i * 3 + 2] = s[i].c2();
            }
        }
        final float[] poly = trail.poly;
        final int polyN = trail.polyN;
        // Tube shapes need a silhouette; without one the trail falls back to the ribbon.
        final boolean tube = shapeMode != SHAPE_RIBBON && poly != null && polyN >= 3;
        if (tube) {
            final float[] ringPoly;
            int ringN;
            if (shapeMode == SHAPE_RECT) {
                ringPoly = rectScratch; // axis-aligned box around the silhouette's extents
                ringN = 4;
                // Corners from the silhouette's absolute extents, so the box is centred on the
                // nozzle even if the silhouette isn't.
                rectScratch[0] = -trail.extX; rectScratch[1] = -trail.extY;
                rectScratch[2] = trail.extX; rectScratch[3] = -trail.extY;
                rectScratch[4] = trail.extX; rectScratch[5] = trail.extY;
                rectScratch[6] = -trail.extX; rectScratch[7] = trail.extY;
            } else {
                ringPoly = poly; // the silhouette itself
                ringN = polyN;
            }
            // Caps the ring at MAX_POLY_VERTS, because ringA and ringB hold three floats per
            // vertex.
            ringN = Math.min(ringN, ringA.length / 3); // ring scratch holds at most MAX_POLY_VERTS
            // Rings with many vertices skip samples to keep the face count bounded.
            final int K = ringN <= FACE_BUDGET ? 1 : (ringN + FACE_BUDGET - 1) / FACE_BUDGET;
            int m = 0;
            for (int r = 0; r < runs; r++) {
                final int a = runStartScratch[r], b = r + 1 < runs ? runStartScratch[r + 1] - 1 : n - 1;
                // Every index is listed at most once, so m never exceeds n.
                ringIdxScratch[m++] = a; // segment endpoints are always kept
                for (int i = a + K; i < b; i += K) ringIdxScratch[m++] = i;
                if (b > a) ringIdxScratch[m++] = b;
            }
            emitTube(out, s, ringIdxScratch, m, ringPoly, ringN, cam, cutoff);
        }
        // Core line at the silhouette's narrowest extent, drawn as a ribbon inside the tube.
        final float coreExtent = tube && coreGlow > 0.001f ? Math.min(trail.extX, trail.extY) : -1f;
        if (!tube || coreExtent >= 0f) emitRibbon(out, s, n, cam, cutoff, coreExtent, runs);
        buffers.endBatch(rt);
    }

    /** Tube through the sample points listed in `idx`: one ring per point, joined by quads.
     *  Each quad carries both endpoints' color and alpha. */
    private static void emitTube(final VertexConsumer out, final Sample[] s, final int[] idx, final int m,
                                 final float[] poly, final int polyN, final Vec3 cam, final float cutoff) {
        final double camX = cam.x, camY = cam.y, camZ = cam.z;
        for (int j = 0; j + 1 < m; j++) {
            final int i = idx[j], i2 = idx[j + 1];
            // Consecutive entries in idx can be the end of one segment and the start of the next.
            if (runOfScratch[i] != runOfScratch[i2]) continue; // never bridge a segment gap
            final Sample a = s[i], b = s[i2];
            final float aA = a.intensity() * cutoff, bA = b.intensity() * cutoff;
            // Quads skipped when both ends are under 0.004, just above one step of 1/255.
            if (aA < 0.004f && bA < 0.004f) continue;
            final float ta = tScratch[i], tb = tScratch[i2];
            fillRing(ringA, a, poly, polyN, taperScratch[i], camX, camY, camZ);
            fillRing(ringB, b, poly, polyN, taperScratch[i2], camX, camY, camZ);
            // u alternates per ring vertex, so neighbouring faces share it along their common edge.
            for (int k = 0; k < polyN; k++) {
                final int g = (k + 1) % polyN;
                final float u0 = (k & 1) == 0 ? -1f : 1f, u1 = -u0;
                quad(out, ringA[k * 3], ringA[k * 3 + 1], ringA[k * 3 + 2],
                         ringA[g * 3], ringA[g * 3 + 1], ringA[g * 3 + 2],
                         ringB[g * 3], ringB[g * 3 + 1], ringB[g * 3 + 2],
                         ringB[k * 3], ringB[k * 3 + 1], ringB[k * 3 + 2], u0, u1, ta, tb, i, i2, aA, bA);
            }
        }
    }

    /** Camera-facing ribbon: side vector = polyline tangent x direction to the camera.
     *  When `coreExtent >= 0` it draws the narrower, coreGlow-scaled core line instead. */
    private static void emitRibbon(final VertexConsumer out, final Sample[] s, final int n, final Vec3 cam,
                                   final float cutoff, final float coreExtent, final int runs) {
        // The core line scales both width and alpha by coreGlow.
        final boolean core = coreExtent >= 0f;
        final float coreMul = core ? coreGlow : 1f;
        final double camX = cam.x, camY = cam.y, camZ = cam.z;
        float prevSideX = 0, prevSideY = 1, prevSideZ = 0;
        final float[] halfW = new float[n];
        final float[][] side = new float[n][3];
        for (int i = 0; i < n; i++) {
            // The tangent uses neighbours clamped to this point's segment, so it never points
            // across a gap. A segment endpoint uses a one-sided difference.
            final int run = runOfScratch[i]; // neighbours clamped to the point's segment
            final int rs = runStartScratch[run], re = run + 1 < runs ? runStartScratch[run + 1] - 1 : n - 1;
            final Sample prev = s[Math.max(i - 1, rs)], next = s[Math.min(i + 1, re)];
            double dx = next.x() - prev.x(), dy = next.y() - prev.y(), dz = next.z() - prev.z();
            double dl = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Coincident neighbours: use a fixed direction to avoid dividing by zero.
            if (dl < 1e-7) { dx = 1; dy = 0; dz = 0; dl = 1; }
            dx /= dl; dy /= dl; dz /= dl;
            final double tx = camX - s[i].x(), ty = camY - s[i].y(), tz = camZ - s[i].z();
            double cx = dy * tz - dz * ty, cy = dz * tx - dx * tz, cz = dx * ty - dy * tx;
            final double cl = Math.sqrt(cx * cx + cy * cy + cz * cz);
            // The tangent is parallel to the camera direction. The previous side is reused, or (0,
            // 1, 0) for the first point.
            if (cl < 1e-6) {
                side[i][0] = prevSideX; side[i][1] = prevSideY; side[i][2] = prevSideZ; // degenerate: reuse last side
            } else {
                side[i][0] = (float) (cx / cl); side[i][1] = (float) (cy / cl); side[i][2] = (float) (cz / cl);
                prevSideX = side[i][0]; prevSideY = side[i][1]; prevSideZ = side[i][2];
            }
            // Core uses the silhouette's narrowest extent in world units; the plume ribbon uses the sample radius.
            final float base = core ? coreExtent * s[i].axisScale() : s[i].radius();
            halfW[i] = base * widthScale * taperScratch[i] * coreMul;
        }
        for (int i = 0; i + 1 < n; i++) {
            final int i2 = i + 1;
            if (runOfScratch[i] != runOfScratch[i2]) continue; // ribbon quads can't span a segment gap
            final Sample a = s[i], b = s[i2];
            final float ta = tScratch[i], tb = tScratch[i2];
            final float aA = a.intensity() * cutoff * coreMul, bA = b.intensity() * cutoff * coreMul;
            if (aA < 0.004f && bA < 0.004f) continue; // invisible stretch
            final float ax = (float) (a.x() - camX), ay = (float) (a.y() - camY), az = (float) (a.z() - camZ);
            final float bx = (float) (b.x() - camX), by = (float) (b.y() - camY), bz = (float) (b.z() - camZ);
            final float asx = side[i][0] * halfW[i], asy = side[i][1] * halfW[i], asz = side[i][2] * halfW[i];
            final float bsx = side[i2][0] * halfW[i2], bsy = side[i2][1] * halfW[i2], bsz = side[i2][2] * halfW[i2];
            // u: -1 on one edge, +1 on the other; v: trail coordinate.
            out.addVertex(ax - asx, ay - asy, az - asz).setUv(-1f, ta)
                    .setColor(rgbScratch[i * 3], rgbScratch[i * 3 + 1], rgbScratch[i * 3 + 2], aA);
            out.addVertex(ax + asx, ay + asy, az + asz).setUv(1f, ta)
                    .setColor(rgbScratch[i * 3], rgbScratch[i * 3 + 1], rgbScratch[i * 3 + 2], aA);
            out.addVertex(bx + bsx, by + bsy, bz + bsz).setUv(1f, tb)
                    .setColor(rgbScratch[i2 * 3], rgbScratch[i2 * 3 + 1], rgbScratch[i2 * 3 + 2], bA);
            out.addVertex(bx - bsx, by - bsy, bz - bsz).setUv(-1f, tb)
                    .setColor(rgbScratch[i2 * 3], rgbScratch[i2 * 3 + 1], rgbScratch[i2 * 3 + 2], bA);
        }
    }

    // Per-point scratch buffers, grown on demand.
    private static float[] taperScratch = new float[MAX_SAMPLES], tScratch = new float[MAX_SAMPLES];
    private static int[] runOfScratch = new int[MAX_SAMPLES], runStartScratch = new int[MAX_SAMPLES]; // segment membership per point
    private static float[] rgbScratch = new float[MAX_SAMPLES * 3];
    private static final float[] ringA = new float[MAX_POLY_VERTS * 3], ringB = new float[MAX_POLY_VERTS * 3];
    private static final float[] rectScratch = new float[8]; // SHAPE_RECT corners
    private static final List<Trail> LIVE = new ArrayList<>();
    private static final List<Vec3> LIVE_ANCHOR = new ArrayList<>();
    private static final Vector3f velScratch = new Vector3f();
    private static final int[] ringIdxScratch = new int[290];

    /** Place a local-space ring at a sample: scaled verts -> body axes -> camera-relative. */
    private static void fillRing(final float[] ring, final Sample s, final float[] poly, final int polyN,
                                 final float taper, final double camX, final double camY, final double camZ) {
        final float cxx = (float) (s.x() - camX), cyy = (float) (s.y() - camY), czz = (float) (s.z() - camZ);
        final float xaX = s.axX(), xaY = s.axY(), xaZ = s.axZ(); // body X
        final float yaX = s.ayX(), yaY = s.ayY(), yaZ = s.ayZ(); // body Y
        for (int k = 0; k < polyN; k++) {
            // The taper shrinks the silhouette towards its local origin before the body axes place
            // it in world space.
            final float vx = poly[k * 2] * taper, vy = poly[k * 2 + 1] * taper;
            ring[k * 3] = cxx + xaX * vx + yaX * vy;
            ring[k * 3 + 1] = cyy + xaY * vx + yaY * vy;
            ring[k * 3 + 2] = czz + xaZ * vx + yaZ * vy;
        }
    }

    private static void quad(final VertexConsumer out,
                             final float x0, final float y0, final float z0, final float x1, final float y1, final float z1,
                             final float x2, final float y2, final float z2, final float x3, final float y3, final float z3,
                             final float u0, final float u1, final float ta, final float tb, final int ia, final int ib, final float aA, final float bA) {
        out.addVertex(x0, y0, z0).setUv(u0, ta)
                .setColor(rgbScratch[ia * 3], rgbScratch[ia * 3 + 1], rgbScratch[ia * 3 + 2], aA);
        out.addVertex(x1, y1, z1).setUv(u1, ta)
                .setColor(rgbScratch[ia * 3], rgbScratch[ia * 3 + 1], rgbScratch[ia * 3 + 2], aA);
        out.addVertex(x2, y2, z2).setUv(u1, tb)
                .setColor(rgbScratch[ib * 3], rgbScratch[ib * 3 + 1], rgbScratch[ib * 3 + 2], bA);
        out.addVertex(x3, y3, z3).setUv(u0, tb)
                .setColor(rgbScratch[ib * 3], rgbScratch[ib * 3 + 1], rgbScratch[ib * 3 + 2], bA);
    }

    /** Hue (turns) + chroma at fixed lightness, OKLab -> linear sRGB -> sRGB, written into slot `i`. */
    private static void decodeRainbow(final float hue01, final float chroma, final int i) {
        // Hue in turns times 2π. Lightness is fixed at 0.8 in OKLab.
        final float h = hue01 * Mth.TWO_PI;
        final float a = chroma * (float) Math.cos(h);
        final float b = chroma * (float) Math.sin(h);
        // OKLab -> LMS (cube-root space)
        final float lm = 0.8f + 0.39633778f * a + 0.21580376f * b;
        final float mm = 0.8f - 0.105561346f * a - 0.06385417f * b;
        final float sm = 0.8f - 0.08948418f * a - 1.2914855f * b;
        final float l = lm * lm * lm, m = mm * mm * mm, s = sm * sm * sm;
        // LMS -> linear sRGB
        final float lr = 4.0767417f * l - 3.3077116f * m + 0.23096994f * s;
        final float lg = -1.268438f * l + 2.6097574f * m - 0.34131938f * s;
        final float lb = -0.0041960864f * l - 0.7034186f * m + 1.7076147f * s;
        rgbScratch[i * 3] = srgbTransfer(lr);
        rgbScratch[i * 3 + 1] = srgbTransfer(lg);
        rgbScratch[i * 3 + 2] = srgbTransfer(lb);
    }

    /** Linear -> sRGB encode, clamped to [0, 1]. */
    private static float srgbTransfer(float v) {
        v = v < 0.0031308f ? 12.92f * v : 1.055f * (float) Math.pow(v, 1 / 2.4) - 0.055f;
        // Out-of-gamut channels are clamped to [0, 1], so strong chroma at some hues saturates.
        return Math.clamp(v, 0f, 1f);
    }

    private static Sample[] snapshotScratch = new Sample[MAX_SAMPLES];

    private static Sample[] snapshot(final Trail trail) {
        final int n = trail.samples.size();
        if (snapshotScratch.length < n) snapshotScratch = new Sample[n];
        for (int i = 0; i < n; i++)
            snapshotScratch[i] = trail.samples.buf[(trail.samples.head + i) % trail.samples.buf.length];
        return snapshotScratch;
    }

    private static double dist(final Sample a, final Sample b) {
        final double dx = a.x() - b.x(), dy = a.y() - b.y(), dz = a.z() - b.z();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static boolean isGap(final Sample a, final Sample b) {
        // Both conditions must hold. Example: a 20-block jump after 300 ms splits the trail, while
        // 20 blocks covered in 100 ms by a fast ship does not.
        return b.timeMs() - a.timeMs() > SEGMENT_GAP_MS && dist(a, b) > SEGMENT_JUMP_BLOCKS;
    }

    /**
     * Drops every controller and trail. The world check in onWorldRender does the same on a world
     * change.
     */
    public static void clearAll() { TRAILS.clear(); }
}

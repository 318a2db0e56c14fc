/*
 * Draws the inertia dampener's effect: a fixed glowing core with three coloured axis tracks, plus
 * a spike and tip cube on each axis, pointing along the sign of that axis's velocity. Each frame,
 * FX.capture reads the block entity's cached linear velocity. It eases a per-entity offset vector
 * toward a clamped target and packages time, a copy of the offsets and an intensity into a
 * DampenerFX record. FX.render turns that record into geometry. Item rendering skips the velocity
 * step and uses zero offsets at base intensity.
 */
package dev.landalor.fluxnautics.content.blocks.inertia_dampener;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.api.render.IMachineFX;
import dev.landalor.fluxnautics.client.render.MachineFXRenderer;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;

import foundry.veil.api.client.render.rendertype.VeilRenderType;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3d;
import org.joml.Vector3f;

public class InertiaDampenerRenderer extends MachineFXRenderer<InertiaDampenerBlockEntity, InertiaDampenerRenderer.DampenerFX> {

    /** Tunables — m/s that reads as a full deflection. */
    public static float VELOCITY_SCALE_REF = 0.8f;
    /** Tunables — how far each marker V lags from the core at full deflection. */
    public static float MAX_TRAVEL = 0.24f;

    /** Total length of the lag arrows along each axis. */
    private static final float TRACK_LENGTH = 0.30f;
    private static final float TRACK_HALF_SIZE = 0.009f;
    private static final float SPIKE_HALF_SIZE = 0.017f;
    private static final float TIP_HALF_SIZE = 0.026f;

    /**
     * Rows are indexed by axis number (0 = X, 1 = Y, 2 = Z), the same index used by
     * Vector3f.get/setComponent and passed to renderParamRod.
     */
    private static final float[][] AXIS_TINTS = {
            {1.0f, 0.42f, 0.85f}, // X — soft magenta
            {0.72f, 0.35f, 1.0f}, // Y — violet
            {0.45f, 0.65f, 1.0f}  // Z — periwinkle
    };

    /** Per-dampener lagged display offsets. */
    private static final Map<InertiaDampenerBlockEntity, Vector3f> DISPLAY_OFFSETS = new WeakHashMap<>();

    public InertiaDampenerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Immutable snapshot passed from capture to render; offsets holds one signed displacement per
     * axis, within ±MAX_TRAVEL.
     */
    public record DampenerFX(float time, Vector3f offsets, float intensity){}

    /**
     * Shared, stateless-apart-from-DISPLAY_OFFSETS implementation used for both block and item
     * rendering.
     */
    public static final IMachineFX<InertiaDampenerBlockEntity, DampenerFX> FX = new IMachineFX<>() {

        @Override
        public DampenerFX capture(InertiaDampenerBlockEntity be, float partialTick){
            Vector3d velocity = be.getCachedLinearVelocity();
            Vector3f state = DISPLAY_OFFSETS.computeIfAbsent(be, b -> new Vector3f());

            float maxSpeed = 0f;
            for (int axis = 0; axis < 3; axis++) {
                float v = (float) velocity.get(axis);
                maxSpeed = Math.max(maxSpeed, Math.abs(v));
                // Velocity is normalised by VELOCITY_SCALE_REF, clamped and scaled: with 0.4 m/s
                // on an axis the target is 0.5 × 0.24 = 0.12; 2 m/s clamps to 1 and gives 0.24.
                float target = Mth.clamp(v / VELOCITY_SCALE_REF, -1f, 1f) * MAX_TRAVEL;
                // Moves 30% of the remaining distance per capture, so from 0 toward 0.12 the
                // offset goes 0.036, then 0.0612, and so on, never overshooting.
                state.setComponent(axis, Mth.lerp(0.3f, state.get(axis), target));
            }

            // Uses the fastest single axis, not the vector length: at rest intensity is 0.25,
            // reaching 1 at 0.8 m/s and capped there.
            float intensity = Math.min(1f, 0.25f + 0.75f * (maxSpeed / VELOCITY_SCALE_REF));
            return new DampenerFX(machineTime(be, partialTick), new Vector3f(state), intensity);
        }

        @Override
        public DampenerFX captureForItem(ItemStack stack, ItemDisplayContext displayContext, double time){
            // Matches the at-rest state of capture: no offsets and the 0.25 floor intensity.
            return new DampenerFX(machineSeconds(time), new Vector3f(), 0.25f);
        }

        @Override
        public void render(DampenerFX data, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay){
            RenderType renderType = VeilRenderType.get(Fluxnautics.id("dampener_linear"), new Object[0]);
            // Without the registered render type there is nothing to draw into, so the whole
            // effect is skipped.
            if (renderType == null) {
                return;
            }

            VertexConsumer buffer = bufferSource.getBuffer(renderType);
            float cx = 0.5f, cy = 0.5f, cz = 0.5f;

            // Neutralizer core (doesn't move)
            float coreAlpha = 0.26f + 0.36f * data.intensity + 0.05f * pulse(data.time, 3f);
            // Core is a 0.24-wide cube centred in the block; light is the constant 15728880 rather
            // than packedLight, so world lighting does not dim it.
            RenderBufferHelper.renderParamCube(buffer, poseStack.last(),
                    argb(coreAlpha, 0.8f, 0.62f, 1f), 15728880, OverlayTexture.NO_OVERLAY,
                    cx - 0.12f, cy - 0.12f, cz - 0.12f, cx + 0.12f, cy + 0.12f, cz + 0.12f);

            // Per axis: spikes grow from the core along the lag direction.
            for (int axis = 0; axis < 3; axis++) {
                float[] tint = AXIS_TINTS[axis];
                float offset = data.offsets.get(axis);
                float travel = Math.abs(offset);

                int trackColor = argb(0.10f + 0.08f * data.intensity, tint[0], tint[1], tint[2]);
                // Faint guide tracks are drawn in both directions on every axis regardless of
                // motion.
                RenderBufferHelper.renderParamRod(buffer, poseStack.last(), trackColor, 15728880,
                        OverlayTexture.NO_OVERLAY, axis, 1, cx, cy, cz, TRACK_LENGTH, TRACK_HALF_SIZE);
                RenderBufferHelper.renderParamRod(buffer, poseStack.last(), trackColor, 15728880,
                        OverlayTexture.NO_OVERLAY, axis, -1, cx, cy, cz, TRACK_LENGTH, TRACK_HALF_SIZE);

                // Offsets at or below 0.004 are treated as zero, so no spike or tip is drawn for
                // near-still axes.
                if (travel > 0.004f) {
                    int dir = offset >= 0 ? 1 : -1;
                    int spikeColor = argb(0.30f + 0.45f * data.intensity, tint[0], tint[1], tint[2]);
                    RenderBufferHelper.renderParamRod(buffer, poseStack.last(), spikeColor, 15728880,
                            OverlayTexture.NO_OVERLAY, axis, dir, cx, cy, cz, travel, SPIKE_HALF_SIZE);

                    // Only the coordinate on the current axis moves; e.g. a Y offset of -0.12 puts
                    // the tip centre at (0.5, 0.38, 0.5).
                    float tx = axis == 0 ? cx + dir * travel : cx;
                    float ty = axis == 1 ? cy + dir * travel : cy;
                    float tz = axis == 2 ? cz + dir * travel : cz;
                    int tipColor = argb(0.55f + 0.40f * data.intensity, 0.92f, 0.88f, 1f);
                    RenderBufferHelper.renderParamCube(buffer, poseStack.last(),
                            tipColor, 15728880, OverlayTexture.NO_OVERLAY,
                            tx - TIP_HALF_SIZE, ty - TIP_HALF_SIZE, tz - TIP_HALF_SIZE,
                            tx + TIP_HALF_SIZE, ty + TIP_HALF_SIZE, tz + TIP_HALF_SIZE);
                }
            }
        }
    };

    /**
     * Supplies the shared FX instance to the base renderer.
     */
    @Override
    protected IMachineFX<InertiaDampenerBlockEntity, DampenerFX> fx() {
        return FX;
    }
}

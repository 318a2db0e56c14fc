/*
 * Draws a stabilizer block as up to three colored rings centered in the block, each spinning about
 * one local axis. The shared FX object first captures a GimbalFX snapshot and then renders it. The
 * snapshot holds the block entity's partial-tick display angles, ring radii scaled from the
 * per-axis angular velocity target, a facing-based orientation and the per-axis enable flags from
 * its config. Item rendering builds a snapshot from time alone, and fx() hands the same FX object
 * to the base renderer.
 */
package dev.landalor.fluxnautics.content.blocks.stabilizer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.landalor.fluxnautics.api.render.IMachineFX;
import dev.landalor.fluxnautics.client.render.MachineFXRenderer;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;

import mekanism.common.lib.Color;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/**
 * Renders the stabilizer as three gimbal rings, one per stabilized axis, using {@link IMachineFX}.
 */
public class StabilizerRenderer extends MachineFXRenderer<StabilizerBlockEntity, StabilizerRenderer.GimbalFX> {
    /** Ring radius bounds, in block units. Linearly mapped to the relative |angular velocity target| per axis. */
    private static final float MIN_RADIUS = 0.18f;
    private static final float MAX_RADIUS = 0.39f;

    public StabilizerRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Snapshot of the values needed to render the rings for one frame.
     */
    public record GimbalFX(
            Quaternionf orientation,
            float rawX, float rawY, float rawZ,
            float rX, float rY, float rZ,
            boolean pitch, boolean yaw, boolean roll
    ) { }

    /**
     * FX holds no state of its own, so one instance serves every stabilizer; render reads only the
     * snapshot that capture or captureForItem produced.
     */
    public static final IMachineFX<StabilizerBlockEntity, GimbalFX> FX = new IMachineFX<>() {
        @Override
        public GimbalFX capture(StabilizerBlockEntity be, float partialTick) {
            float rawX = be.getDisplayAngleX(partialTick);
            float rawY = be.getDisplayAngleY(partialTick);
            float rawZ = be.getDisplayAngleZ(partialTick);
            float targetX = Math.abs((float) be.angularVelocityTarget.x);
            float targetY = Math.abs((float) be.angularVelocityTarget.y);
            float targetZ = Math.abs((float) be.angularVelocityTarget.z);
            // Radii are relative to the largest target component, so at least one enabled axis
            // reaches MAX_RADIUS. For example, targets (2, 1, 0) give max 2, rX = 0.18 + 1·0.21 =
            // 0.39, rY = 0.18 + 0.5·0.21 = 0.285 and rZ = 0.18.
            float max = Math.max(targetX, Math.max(targetY, targetZ));
            // When every target is zero, max is 0 and the ratio would divide by zero, so each ring
            // falls back to MIN_RADIUS.
            float rX = max > 0 ? MIN_RADIUS + (targetX / max) * (MAX_RADIUS - MIN_RADIUS) : MIN_RADIUS;
            float rY = max > 0 ? MIN_RADIUS + (targetY / max) * (MAX_RADIUS - MIN_RADIUS) : MIN_RADIUS;
            float rZ = max > 0 ? MIN_RADIUS + (targetZ / max) * (MAX_RADIUS - MIN_RADIUS) : MIN_RADIUS;

            Direction facing = be.getBlockState().getValue(StabilizerBlock.FACING);
            return new GimbalFX(
                    orientationFor(facing),
                    rawX, rawY, rawZ,
                    rX, rY, rZ,
                    be.config.stabilizePitch(),
                    be.config.stabilizeYaw(),
                    be.config.stabilizeRoll()
            );
        }

        /**
         * Item rendering uses a fixed, time-driven animation with all three rings at minimum radius.
         */
        @Override
        public GimbalFX captureForItem(ItemStack stack, ItemDisplayContext context, double time) {
            // Each ring turns at its own fixed rate of 24, -31 and 47 degrees per 20 units of
            // time, so the rings drift out of step. For example, time 40 gives t = 2 and angles
            // 48, -62 and 94.
            float t = (float) (time / 20.0);
            float rawX =  t * 24.0f;
            float rawY =  -t * 31.0f;
            float rawZ =  t * 47.0f;
            return new GimbalFX(
                    new Quaternionf(),
                    rawX, rawY, rawZ,
                    MIN_RADIUS, MIN_RADIUS, MIN_RADIUS,
                    true, true, true
            );
        }

        @Override
        public void render(GimbalFX fx, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
            // The outer push/pop keeps the centering and orientation out of the caller's pose.
            pose.pushPose();
            // This moves the origin to the block center so every rotation pivots there.
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(fx.orientation());

            // All three rings share one consumer from the debug quads layer.
            VertexConsumer consumer = buffer.getBuffer(RenderType.debugQuads());
            if (fx.pitch()) {
                pose.pushPose();
                // The pitch ring, in red at alpha 0.75, is spun about local X by rawX degrees
                // before being drawn in the X-axis plane.
                pose.mulPose(Axis.XP.rotationDegrees(fx.rawX()));
                RenderBufferHelper.renderRing(pose, consumer, 0, 0, 0,
                        fx.rX(), 0.02f, 8, 8,
                        Color.rgb(0xFF0000).alpha(0.75),
                        Direction.Axis.X, packedLight, packedOverlay);
                // Popping here stops the pitch rotation from compounding into the yaw and roll
                // rings.
                pose.popPose();
            }
            if (fx.yaw()) {
                pose.pushPose();
                pose.mulPose(Axis.YP.rotationDegrees(fx.rawY()));
                RenderBufferHelper.renderRing(pose, consumer, 0, 0, 0,
                        fx.rY(), 0.02f, 8, 8,
                        Color.rgb(0x00FF00).alpha(0.75),
                        Direction.Axis.Y, packedLight, packedOverlay);
                pose.popPose();
            }
            if (fx.roll()) {
                pose.pushPose();
                pose.mulPose(Axis.ZP.rotationDegrees(fx.rawZ()));
                RenderBufferHelper.renderRing(pose, consumer, 0, 0, 0,
                        fx.rZ(), 0.02f, 8, 8,
                        Color.rgb(0x0000FF).alpha(0.75),
                        Direction.Axis.Z, packedLight, packedOverlay);
                pose.popPose();
            }

            pose.popPose();
        }
    };

    /**
     * Maps the controller's facing direction to the quaternion that rotates the
     * canonical "pitch around X / yaw around Y" frame onto the world-space
     * gimbal axes for that face.
     */
    private static Quaternionf orientationFor(Direction facing) {
        // The switch covers all six directions, so it needs no default. DOWN is the identity, UP
        // flips 180° about X, NORTH and SOUTH tilt ±90° about X, and EAST and WEST tilt ±90° about
        // Z.
        return switch (facing) {
            case UP     -> new Quaternionf().rotationX((float) Math.PI);
            case DOWN   -> new Quaternionf();
            case NORTH  -> new Quaternionf().rotationX((float) Math.PI / 2);
            case SOUTH  -> new Quaternionf().rotationX(-(float) Math.PI / 2);
            case EAST   -> new Quaternionf().rotationZ((float) Math.PI / 2);
            case WEST   -> new Quaternionf().rotationZ(-(float) Math.PI / 2);
        };
    }

    @Override
    public boolean shouldRenderOffScreen(StabilizerBlockEntity be) {
        // The rings still draw when the block's own bounds fall outside the view frustum.
        return true;
    }

    @Override
    protected IMachineFX<StabilizerBlockEntity, GimbalFX> fx() {
        return FX;
    }

    @Override
    public int getViewDistance() {
        // The rings are drawn out to 128 blocks.
        return 128;
    }
}

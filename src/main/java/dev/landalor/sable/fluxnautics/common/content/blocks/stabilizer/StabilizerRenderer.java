package dev.landalor.sable.fluxnautics.common.content.blocks.stabilizer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.landalor.sable.fluxnautics.client.util.RenderBufferHelper;

import mekanism.common.lib.Color;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

import org.joml.Quaternionf;

/**
 * Draws one ring per enabled stabilised axis, oriented to the block's facing.
 */
public class StabilizerRenderer implements BlockEntityRenderer<StabilizerBlockEntity> {

    public StabilizerRenderer(BlockEntityRendererProvider.Context ctx) {
        // Context is not needed
    }

    @Override
    public void render(StabilizerBlockEntity be,
                       float partialTick,
                       PoseStack pose,
                       MultiBufferSource buffer,
                       int packedLight,
                       int packedOverlay)
    {
        // Removed or inactive stabilizers draw no rings.
        if (be.isRemoved() || !be.getActive()) return;

        // Display angles (degrees) and target angular velocities per axis
        float rawX = be.getDisplayAngleX(partialTick);
        float aniX = (float) be.angularVelocityTarget.x;
        float rawY = be.getDisplayAngleY(partialTick);
        float aniY = (float) be.angularVelocityTarget.y;
        float rawZ = be.getDisplayAngleZ(partialTick);
        float aniZ = (float) be.angularVelocityTarget.z;

        // Ring size reflects each axis's target velocity magnitude relative to the largest one
        float absX = Math.abs(aniX);
        float absY = Math.abs(aniY);
        float absZ = Math.abs(aniZ);
        // Radii are scaled against the largest target. For targets (2, 1, 0), rX = 0.39, rY = 0.18
        // + 0.5 * 0.21 = 0.285 and rZ = 0.18.
        float maxAni = Math.max(absX, Math.max(absY, absZ));
        // Map each axis's magnitude to a radius range keeping visible difference
        float maxRadius = 0.39f; // largest size
        float minRadius = 0.18f; // smallest size
        float radiusRange = maxRadius - minRadius;
        // When all targets are zero, every ring gets the smallest radius and the division is
        // skipped.
        float rX = maxAni > 0 ? minRadius + (absX / maxAni) * radiusRange : minRadius;
        float rY = maxAni > 0 ? minRadius + (absY / maxAni) * radiusRange : minRadius;
        float rZ = maxAni > 0 ? minRadius + (absZ / maxAni) * radiusRange : minRadius;

        pose.pushPose();
        // Move to block center so rings are centered, regardless of attachment direction
        pose.translate(0.5D, 0.5D, 0.5D);

        // Rotate so the ring axes are relative to the block's down direction
        Direction down = be.getBlockState().getValue(StabilizerBlock.FACING);
        applyDownOrientation(pose, down);

        // Holder rings (debug style) in model space (axes relative to DOWN)
        VertexConsumer consumer = buffer.getBuffer(RenderType.debugQuads());

        // Pitch ring (red): rotate around local X
        if (be.config.stabilizePitch()) {
            // Each ring gets its own push and pop, so its spin rotation does not carry over into
            // the next ring.
            pose.pushPose();
            pose.mulPose(Axis.XP.rotationDegrees(rawX));
            RenderBufferHelper.renderRing(pose, consumer,
                    0, 0, 0,
                    rX, 0.02f, 8, 8,
                    Color.rgb(0xFF0000).alpha(0.75f),
                    Direction.Axis.X,
                    packedLight,
                    packedOverlay
            );
            pose.popPose();
        }

        // Yaw ring (green): rotate around local Y
        if (be.config.stabilizeYaw()) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(rawY));
            RenderBufferHelper.renderRing(pose, consumer,
                    0, 0, 0,
                    rY, 0.02f, 8, 8,
                    Color.rgb(0x00FF00).alpha(0.75f),
                    Direction.Axis.Y,
                    packedLight,
                    packedOverlay
            );
            pose.popPose();
        }

        // Roll ring (blue): rotate around local Z
        if (be.config.stabilizeRoll()) {
            pose.pushPose();
            pose.mulPose(Axis.ZP.rotationDegrees(rawZ));
            RenderBufferHelper.renderRing(pose, consumer,
                    0, 0, 0,
                    rZ, 0.02f, 8, 8,
                    Color.rgb(0x0000FF).alpha(0.75f),
                    Direction.Axis.Z,
                    packedLight,
                    packedOverlay
            );
            pose.popPose();
        }

        pose.popPose();
    }

    /**
     * Rotates model space so local -Y points along the given direction. For example, UP flips it
     * by π about X, and EAST turns it by π/2 about Z onto +X.
     */
    private static void applyDownOrientation(PoseStack pose, Direction down) {
        switch (down) {
            case DOWN -> {
                // identity
            }
            case UP -> {
                pose.mulPose(new Quaternionf().rotationX((float) Math.PI));
            }
            case NORTH -> {
                pose.mulPose(new Quaternionf().rotationX((float) (Math.PI / 2)));
            }
            case SOUTH -> {
                pose.mulPose(new Quaternionf().rotationX((float) (-Math.PI / 2)));
            }
            case EAST -> {
                pose.mulPose(new Quaternionf().rotationZ((float) (Math.PI / 2)));
            }
            case WEST -> {
                pose.mulPose(new Quaternionf().rotationZ((float) (-Math.PI / 2)));
            }
        }
    }

    @Override
    public boolean shouldRenderOffScreen(StabilizerBlockEntity be) {
        // Rings are drawn even when the block itself is outside the view frustum.
        return true;
    }

    @Override
    public int getViewDistance() {
        // Rings are drawn from up to 128 blocks away.
        return 128;
    }
}

package dev.landalor.fluxnautics.client.render.field;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.Fluxnautics;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;
import dev.landalor.fluxnautics.content.blocks.field.FieldDriveBlockEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import foundry.veil.api.client.render.MatrixStack;
import foundry.veil.api.client.render.VeilLevelPerspectiveRenderer;
import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import foundry.veil.api.event.VeilRenderLevelStageEvent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4fc;
import org.joml.Quaternionf;

/**
 * Draws the void columns of active field drives ("void anchors") as seen from the camera into the
 * field shadow framebuffer, once per frame after block entities. Field shaders read it to know
 * where the fields stand. Anchors re-register themselves each client tick while active; anchors
 * that were removed, went inactive or belong to another level are dropped before drawing.
 */
public class FieldShadowRenderer {
    private static final ResourceLocation SHADOW_FBO = Fluxnautics.id("field_shadow");
    /**
     * Weak keys, so an anchor unloaded without being pruned does not stay in memory.
     */
    private static final Set<FieldDriveBlockEntity> VOID_ANCHORS = Collections.newSetFromMap(new WeakHashMap<>());
    private static boolean renderingShadowMap = false;

    /**
     * True while the shadow pass is drawing.
     */
    public static boolean renderingShadowMap() {
        return renderingShadowMap;
    }

    public static void addVoidAnchor(FieldDriveBlockEntity anchor) {
        VOID_ANCHORS.add(anchor);
    }

    public static void renderShadowMap(VeilRenderLevelStageEvent.Stage stage, LevelRenderer levelRenderer, MultiBufferSource.BufferSource bufferSource,
                                       MatrixStack matrixStack, Matrix4fc frustumMatrix, Matrix4fc projectionMatrix, int renderTick,
                                       DeltaTracker deltaTracker, Camera camera, Frustum frustum) {
        if (stage != VeilRenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) return;
        // Other perspectives (such as Veil's own level renders) would overwrite the camera's map.
        if (VeilLevelPerspectiveRenderer.isRenderingPerspective()) return;

        var level = Minecraft.getInstance().level;
        VOID_ANCHORS.removeIf(anchor -> anchor.isRemoved() || !anchor.getActive() || anchor.getLevel() != level);

        AdvancedFbo fbo = VeilRenderSystem.renderer().getFramebufferManager().getFramebuffer(SHADOW_FBO);
        if (fbo == null) return;

        // Pending geometry belongs to the main target, so it is drawn before switching.
        bufferSource.endBatch();
        renderingShadowMap = true;
        try {
            fbo.bind(true);
            fbo.clear();
            if (!VOID_ANCHORS.isEmpty()) {
                PoseStack poseStack = matrixStack.toPoseStack();
                Vec3 cameraPos = camera.getPosition();
                float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
                RenderType renderType = RenderType.debugQuads();
                VertexConsumer consumer = bufferSource.getBuffer(renderType);
                for (FieldDriveBlockEntity anchor : VOID_ANCHORS) {
                    BlockPos pos = anchor.getBlockPos();
                    poseStack.pushPose();
                    ClientSubLevel subLevel = Sable.HELPER.getContainingClient(anchor);
                    if (subLevel != null) {
                        // Drives on a sub-level sit in plot coordinates: place them through the
                        // sub-level's render pose (rotation point, scale, orientation, position).
                        Pose3dc subPose = subLevel.renderPose(partialTick);
                        poseStack.translate(subPose.position().x() - cameraPos.x, subPose.position().y() - cameraPos.y, subPose.position().z() - cameraPos.z);
                        poseStack.mulPose(new Quaternionf(subPose.orientation()));
                        poseStack.scale((float) subPose.scale().x(), (float) subPose.scale().y(), (float) subPose.scale().z());
                        poseStack.translate(pos.getX() - subPose.rotationPoint().x(), pos.getY() - subPose.rotationPoint().y(), pos.getZ() - subPose.rotationPoint().z());
                    } else {
                        poseStack.translate(pos.getX() - cameraPos.x, pos.getY() - cameraPos.y, pos.getZ() - cameraPos.z);
                    }
                    // The same column FieldDriveRenderer draws: 0.24 to 0.76 across, 0.2 to 1.8 up.
                    RenderBufferHelper.renderParamCube(consumer, poseStack.last(), 0xFFFFFFFF, 0xF000F0, OverlayTexture.NO_OVERLAY,
                            0.24F, 0.2F, 0.24F, 0.76F, 1.8F, 0.76F);
                    poseStack.popPose();
                }
                bufferSource.endBatch(renderType);
            }
        } finally {
            AdvancedFbo.unbind();
            renderingShadowMap = false;
        }
    }
}

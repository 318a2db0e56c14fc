/*
 * Draws the field drive's block entity as one coloured cuboid through a custom render type. render
 * passes the packed light straight to renderCuboid. That method fetches the render type, activates
 * its shader so it can zero the vColorPost uniform, then emits the cuboid geometry through
 * RenderBufferHelper inside a push/pop of the pose stack.
 */
package dev.landalor.fluxnautics.content.blocks.field;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.fluxnautics.client.util.RenderBufferHelper;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.rendertype.VeilRenderType;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.client.textures.UnitTextureAtlasSprite;

import org.joml.Vector4f;

public class FieldDriveRenderer extends MekanismTileEntityRenderer<FieldDriveBlockEntity> {

    public FieldDriveRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void render(FieldDriveBlockEntity blockEntity, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
        Direction frontFacing = blockEntity.facingSupplier.get();

        this.renderCuboid(matrix, renderer, light);
    }

    private void renderCuboid(PoseStack stack, MultiBufferSource buffer, int combinedLight) {
        // Bounds are in block-local units: 0.52 wide, centred on X and Z at 0.5, and spanning Y
        // from 0.2 to 1.8, so the cuboid rises 0.8 above the block's top face.
        float minX = 0.24F;
        float minY = 0.2F;
        float minZ = 0.24F;
        float maxX = 0.76F;
        float maxY = 1.8F;
        float maxZ = 0.76F;

        RenderType renderType = SFRenderTypes.endPortalEffect();
        // When the custom render type is unavailable, nothing is drawn for this frame.
        if (renderType == null) return;
        VertexConsumer consumer = buffer.getBuffer(renderType);
        var shard = VeilRenderType.getShards(renderType).shaderState();
        // Setting up the shader shard here makes it the active shader, so the uniform lookup below
        // writes into this render type's shader and not whichever was bound before.
        shard.setupRenderState();
        var shader = VeilRenderSystem.getShader();
        if (shader != null) {
            // getUniformSafe yields null when the shader declares no such uniform, so this write
            // is skipped rather than failing.
            var vColorPost = shader.getUniformSafe("vColorPost");
            if (vColorPost != null) {
                Vector4f v = new Vector4f(-0.1f);
                v.set(0.0f);
                vColorPost.setVector(v);
            }
        }

        stack.pushPose();
        PoseStack.Pose pose = stack.last();
        int color = 0xFFAA00FF;
        // The unit sprite spans the full 0..1 UV range, and the packed colour is handed over
        // unchanged for every face.
        RenderBufferHelper.renderCube(consumer, pose, color, combinedLight, UnitTextureAtlasSprite.INSTANCE, minX, minY, minZ, maxX, maxY, maxZ);
        stack.popPose();
    }

    protected String getProfilerSection() {
        return "";
    }
}

/*
 * Draws the field drive's block entity on the client as a single tall box in a shader-backed
 * render type. render only calls renderCuboid, which builds the box in the block's local space:
 * 0.24 to 0.76 on X and Z (0.52 wide, centred) and 0.2 to 1.8 on Y, so it is 1.6 tall and reaches
 * 0.8 above the block's top face. Before emitting vertices it applies the render type's shader
 * state and zeroes that shader's vColorPost uniform.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.field;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.sable.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.sable.fluxnautics.client.util.RenderBufferHelper;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.rendertype.VeilRenderType;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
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
    protected void render(FieldDriveBlockEntity blockEntity, float partialTick, PoseStack matrix,
                          MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
        Direction frontFacing = blockEntity.facingSupplier.get();

        renderCuboid(matrix, renderer, light);

    }

    private void renderCuboid(PoseStack stack, MultiBufferSource buffer, int combinedLight) {
        float minX = 0.24f;
        float minY = 0.2f;
        float minZ = 0.24f;
        float maxX = 0.76f;
        float maxY = 1.8f;
        float maxZ = 0.76f;

        RenderType renderType = SFRenderTypes.endPortalEffect();
        // If the render type is unavailable, nothing is drawn for this frame.
        if (renderType == null) {
            return;
        }
        VertexConsumer consumer = buffer.getBuffer(renderType);

        RenderStateShard.ShaderStateShard shaderShard = VeilRenderType.getShards(renderType).shaderState();
        // Sets up the shader state by hand so that VeilRenderSystem.getShader() below returns this
        // render type's shader.
        shaderShard.setupRenderState();

        var shader = VeilRenderSystem.getShader();
        if (shader != null) {
            var color = shader.getUniformSafe("vColorPost");
            if (color != null) {
                Vector4f c = new Vector4f(-0.1f, -0.1f, -0.1f, -0.1f);
                // Overwrites the constructor values, so the uniform receives (0, 0, 0, 0).
                c.set(0f);
                color.setVector(c);
            }
        }

        stack.pushPose();
        PoseStack.Pose pose = stack.last();

        // The pose is pushed with no transform applied, so the bounds above are used exactly as
        // block-local coordinates.
        RenderBufferHelper.renderCube(consumer, pose, 0xFFAA00FF, combinedLight, UnitTextureAtlasSprite.INSTANCE,
                minX, minY, minZ,
                maxX, maxY, maxZ
        );

        stack.popPose();
    }



    @Override
    protected String getProfilerSection() {
        // An empty section name is returned for the profiler.
        return "";
    }
}

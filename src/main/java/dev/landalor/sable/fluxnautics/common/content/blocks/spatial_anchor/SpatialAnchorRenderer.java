/*
 * Draws a small cube for a spatial anchor block entity, and only while the entity reports itself
 * active. The cube's position comes from the entity's matter position, which is applied as a
 * translation of the renderer's pose. It uses a custom render type from SFRenderTypes. render does
 * the active check, and renderCuboid does the drawing inside its own push/pop of the pose stack.
 */
package dev.landalor.sable.fluxnautics.common.content.blocks.spatial_anchor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.sable.fluxnautics.client.render.SFRenderTypes;
import dev.landalor.sable.fluxnautics.client.util.RenderBufferHelper;

import mekanism.client.render.tileentity.MekanismTileEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.textures.UnitTextureAtlasSprite;

public class SpatialAnchorRenderer extends MekanismTileEntityRenderer<SpatialAnchorBlockEntity> {

    public SpatialAnchorRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected String getProfilerSection() {
        return "";
    }

    @Override
    protected void render(SpatialAnchorBlockEntity blockEntity, float partialTick, PoseStack matrix, MultiBufferSource renderer, int light, int overlayLight, ProfilerFiller profiler) {
        if (!blockEntity.getActive()) return;
        renderCuboid(matrix, renderer, light, blockEntity.getMatterPos());
    }

    private void renderCuboid(PoseStack stack, MultiBufferSource buffer, int combinedLight, Vec3 v) {
        // These bounds give a cube 0.2 units wide, from 0.4 to 0.6 on each axis, centred on 0.5
        // before the translation is applied.
        final float minX = 0.4F;
        final float minY = 0.4F;
        final float minZ = 0.4F;
        final float maxX = 0.6F;
        final float maxY = 0.6F;
        final float maxZ = 0.6F;

        final RenderType renderType = SFRenderTypes.wormhole();
        // The method returns before pushPose, so when there is no render type nothing is drawn and
        // the pose stack is left balanced.
        if (renderType == null) return;
        VertexConsumer consumer = buffer.getBuffer(renderType);
        // Push and pop keep the matter-position translation from leaking into the caller's pose.
        stack.pushPose();
        stack.translate(v.x, v.y, v.z);
        PoseStack.Pose pose = stack.last();
        // The unit sprite maps the cube's faces to the full 0–1 UV range of the render type's
        // texture.
        RenderBufferHelper.renderCube(consumer, pose, 0xFFAA00FF, combinedLight, UnitTextureAtlasSprite.INSTANCE, minX, minY, minZ, maxX, maxY, maxZ);
        stack.popPose();
    }
}

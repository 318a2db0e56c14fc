package dev.landalor.fluxnautics.util.placement.ghost;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.client.util.RenderBufferHelper;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.util.SublevelRenderOffsetHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Draws one ghost block: the block model of the ghost state, tinted and faded by its params.
 */
public class GhostBlockRenderer {

    private static final GhostBlockRenderer TRANSPARENT = new GhostBlockRenderer();
    private static final int FULL_BRIGHT = 0xF000F0;

    /** Translucent model of the ghost state, tinted and faded by its params. */
    public static GhostBlockRenderer transparent() {
        return TRANSPARENT;
    }

    public void render(PoseStack ms, Vec3 camera, GhostBlockParams params) {
        Minecraft mc = Minecraft.getInstance();
        BlockState state = params.getState();
        VertexConsumer consumer = mc.renderBuffers().bufferSource().getBuffer(RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
        float[] tint = params.getTint();
        // As in PlacementOutliner: moved back by the render offset at the block's centre, posed
        // from plot to projected space for the sub-level holding it, camera offset last.
        Vec3 center = Vec3.atCenterOf(params.getPos());
        Vec3 corner = Vec3.atLowerCornerOf(params.getPos()).subtract(SublevelRenderOffsetHelper.translation(center));
        ms.pushPose();
        SublevelRenderOffsetHelper.posePlotToProjected(Sable.HELPER.getContainingClient(center), ms);
        ms.translate(corner.x - camera.x, corner.y - camera.y, corner.z - camera.z);
        RenderBufferHelper.renderModel(consumer, ms.last(), mc.getBlockRenderer().getBlockModel(state), state, tint[0], tint[1], tint[2], params.getAlpha(), FULL_BRIGHT);
        ms.popPose();
    }

    protected GhostBlockRenderer() {
    }
}

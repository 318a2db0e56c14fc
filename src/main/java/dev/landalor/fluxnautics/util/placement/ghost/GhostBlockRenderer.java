package dev.landalor.fluxnautics.util.placement.ghost;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.util.SublevelRenderOffsetHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws one ghost block: the block model of the ghost state, tinted and faded by its params.
 */
public class GhostBlockRenderer {

    private static final GhostBlockRenderer TRANSPARENT = new GhostBlockRenderer();
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final RandomSource RANDOM = RandomSource.create();

    /** Translucent model of the ghost state, tinted and faded by its params. */
    public static GhostBlockRenderer transparent() {
        return TRANSPARENT;
    }

    public void render(PoseStack ms, Vec3 camera, GhostBlockParams params) {
        Minecraft mc = Minecraft.getInstance();
        BlockState state = params.getState();
        BakedModel model = mc.getBlockRenderer().getBlockModel(state);
        VertexConsumer consumer = mc.renderBuffers().bufferSource().getBuffer(RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS));
        float[] tint = params.getTint();
        float alpha = params.getAlpha();
        List<BakedQuad> quads = new ArrayList<>(model.getQuads(state, null, RANDOM, ModelData.EMPTY, null));
        for (Direction side : Direction.values()) {
            quads.addAll(model.getQuads(state, side, RANDOM, ModelData.EMPTY, null));
        }
        // As in PlacementOutliner: moved back by the render offset at the block's centre, posed
        // from plot to projected space for the sub-level holding it, camera offset last.
        Vec3 center = Vec3.atCenterOf(params.getPos());
        Vec3 corner = Vec3.atLowerCornerOf(params.getPos()).subtract(SublevelRenderOffsetHelper.translation(center));
        ms.pushPose();
        SublevelRenderOffsetHelper.posePlotToProjected(Sable.HELPER.getContainingClient(center), ms);
        ms.translate(corner.x - camera.x, corner.y - camera.y, corner.z - camera.z);
        for (BakedQuad quad : quads) {
            consumer.putBulkData(ms.last(), quad, tint[0], tint[1], tint[2], alpha, FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        ms.popPose();
    }

    protected GhostBlockRenderer() {
    }
}

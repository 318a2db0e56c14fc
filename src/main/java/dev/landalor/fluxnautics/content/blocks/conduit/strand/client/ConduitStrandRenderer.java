/*
 * Draws a holder's client strand each frame. Each point is interpolated at partialTicks, carried
 * from world space back into the block's own frame through the inverse of the sublevel render
 * pose, then offset by the block origin. A node model is drawn at every point, and a wire model is
 * rotated and stretched between consecutive points. Segments too short to have a direction draw no
 * wire.
 */
package dev.landalor.fluxnautics.content.blocks.conduit.strand.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landalor.fluxnautics.client.util.RenderBufferHelper;
import dev.landalor.fluxnautics.content.blocks.conduit.ConduitConnectorBlockEntity;
import dev.landalor.fluxnautics.content.blocks.conduit.TileComponentConduitStrandHolder;
import dev.landalor.fluxnautics.registry.FNModelCache;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.List;

import mekanism.client.model.BaseModelCache;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/**
 * Draws a strand from the owning connector: a node model at every point and a wire model along
 * every segment. The wire model spans one unit along +Z, centred on its X and Y.
 */
public class ConduitStrandRenderer {
    /**
     * Packed block and sky light are at their maximum, so the strand is drawn at full brightness
     * wherever it is.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    public static void render(ConduitConnectorBlockEntity be, TileComponentConduitStrandHolder<?> holder, float partialTicks, PoseStack ms, MultiBufferSource buffer) {
        ClientConduitStrand strand = holder.getClientStrand();
        // A single point has no segment, so at least two are needed.
        if (strand == null || strand.getPoints().size() < 2) return;
        // One buffer on the block atlas serves both models. Culling is off so faces seen from
        // either side still show.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));

        // Points are in world space while the pose stack sits at the block, which inside a sublevel
        // is in plot space, so points are carried back through the sublevel's render pose.
        ClientSubLevel subLevel = Sable.HELPER.getContainingClient(be);
        Pose3dc pose = subLevel == null ? null : subLevel.renderPose(partialTicks);
        BlockPos origin = be.getBlockPos();

        List<ClientConduitPoint> points = strand.getPoints();
        Vector3d previous = new Vector3d();
        Vector3d current = new Vector3d();
        for (int i = 0; i < points.size(); i++) {
            points.get(i).renderPos(partialTicks, current);
            if (pose != null) pose.transformPositionInverse(current);
            // The pose stack starts at the block's corner, so the block origin is subtracted.
            current.sub(origin.getX(), origin.getY(), origin.getZ());

            ms.pushPose();
            // The half-block shift places the model's block centre on the point.
            ms.translate(current.x - 0.5, current.y - 0.5, current.z - 0.5);
            renderModel(FNModelCache.INSTANCE.CONDUIT_NODE, ms, consumer);
            ms.popPose();

            if (i > 0) {
                // This is the segment from the previous point to the current one, both already in
                // the block's local frame.
                Vector3f direction = new Vector3f((float) (current.x - previous.x), (float) (current.y - previous.y), (float) (current.z - previous.z));
                float length = direction.length();
                // Near-zero segments are skipped, since normalizing them would divide by almost
                // zero.
                if (length > 1.0e-4f) {
                    ms.pushPose();
                    ms.translate(previous.x, previous.y, previous.z);
                    // The rotation turns the model's +Z axis onto the segment's unit direction.
                    // Scaling Z by the length then stretches the one-unit wire, so a segment 3
                    // long scales it by 3, and the last shift centres the wire on X and Y.
                    ms.mulPose(new Quaternionf().rotationTo(new Vector3f(0.0f, 0.0f, 1.0f), direction.div(length)));
                    ms.scale(1.0f, 1.0f, length);
                    ms.translate(-0.5, -0.5, 0.0);
                    renderModel(FNModelCache.INSTANCE.CONDUIT_WIRE, ms, consumer);
                    ms.popPose();
                }
            }
            // The local-space position is kept as the start of the next segment.
            previous.set(current);
        }
    }

    private static void renderModel(BaseModelCache.JSONModelData model, PoseStack ms, VertexConsumer consumer) {
        // The model is drawn untinted and fully opaque.
        RenderBufferHelper.renderModel(consumer, ms.last(), model.getBakedModel(), null, 1.0f, 1.0f, 1.0f, 1.0f, FULL_BRIGHT);
    }
}

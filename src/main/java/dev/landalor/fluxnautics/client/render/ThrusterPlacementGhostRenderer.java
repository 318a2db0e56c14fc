/*
 * Draws the thruster placement preview: register attaches render to the placement client for
 * ThrusterPlacementHelper, and each call turns the helper's PlacementOffset into a ghost block and
 * a matching outline at the offset's target position. The tint group comes from the player's
 * placement settings, either predicted from the world or taken as the forced group.
 */
package dev.landalor.fluxnautics.client.render;

import dev.landalor.fluxnautics.content.blocks.thruster.IonThrusterBlock;
import dev.landalor.fluxnautics.content.blocks.thruster.ThrusterPlacementHelper;
import dev.landalor.fluxnautics.util.placement.IPlacementHelper;
import dev.landalor.fluxnautics.util.placement.PlacementClient;
import dev.landalor.fluxnautics.util.placement.PlacementOffset;
import dev.landalor.fluxnautics.util.placement.ghost.GhostBlockParams;
import dev.landalor.fluxnautics.util.placement.ghost.GhostBlockRenderer;
import dev.landalor.fluxnautics.util.placement.ghost.GhostBlocks;
import dev.landalor.fluxnautics.util.placement.ghost.PlacementOutliner;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Translucent ghost of the block the player is about to place, drawn at the placement
 * target pos the {@link ThrusterPlacementHelper} computed. The ghost and its outline are
 * tinted with the color of the predicted group, or white when no group is predicted.
 */
public final class ThrusterPlacementGhostRenderer {

    public static void register() {
        PlacementClient.registerRenderer(ThrusterPlacementHelper.class, ThrusterPlacementGhostRenderer::render);
    }

    public static void render(IPlacementHelper helper, BlockPos pos, BlockState state,
                              BlockHitResult ray, PlacementOffset offset) {
        // Nothing is drawn without a ghost state or a local player; the player supplies both the
        // settings and the level used for group prediction.
        if (!offset.hasGhostState()) return;
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        // The offset's transform is applied before FACING is read, so prediction uses the rotated
        // orientation; the ghost state must carry IonThrusterBlock.FACING or getValue throws.
        BlockState ghostState = offset.getTransform().apply(offset.getGhostState());
        var settings = ThrusterPlacementHelper.ThrusterPlacementSettings.get(player);
        int predictedGroup = settings.groupAuto()
            ? ThrusterPlacementHelper.ThrusterPlacementSupport.findInheritedGroup(
                player.level(), offset.getBlockPos(), ghostState.getValue(IonThrusterBlock.FACING))
            : settings.forcedGroup();
        var params = GhostBlockParams.of(ghostState).at(offset.getBlockPos()).breathingAlpha();
        // Any negative group id, whether predicted or forced, falls back to white.
        float[] tint = predictedGroup >= 0 ? ThrusterPlacementHelper.ThrusterPlacementSupport.groupColor(predictedGroup)
            : new float[] { 1f, 1f, 1f };
        params.tint(tint[0], tint[1], tint[2]);
        GhostBlocks.getInstance().showGhost(helper, GhostBlockRenderer.transparent(), params, 1);
        // Outline of the target cell in the same tint.
        AABB cell = new AABB(offset.getBlockPos()).deflate(0.005);
        PlacementOutliner.getInstance().showBox(helper, cell, tint[0], tint[1], tint[2], 0.6f);
    }

    private ThrusterPlacementGhostRenderer() {}
}

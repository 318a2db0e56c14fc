// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    // No models are baked here: the last state asked for is kept, and its model has no quads.
    public BlockState lastModelState;

    public BakedModel getBlockModel(BlockState state) {
        lastModelState = state;
        return (s, side, random) -> List.of();
    }

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                  int packedOverlay, ModelData modelData, RenderType renderType) {
    }
}

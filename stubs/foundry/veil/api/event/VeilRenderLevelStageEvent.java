// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.event;

import foundry.veil.api.client.render.MatrixStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;

import org.joml.Matrix4fc;

@FunctionalInterface
public interface VeilRenderLevelStageEvent {
    void onRenderLevelStage(Stage stage, LevelRenderer levelRenderer, MultiBufferSource.BufferSource bufferSource,
                            MatrixStack matrixStack, Matrix4fc frustumMatrix, Matrix4fc projectionMatrix, int renderTick,
                            DeltaTracker deltaTracker, Camera camera, Frustum frustum);

    /**
     * Only three of Veil's stages are listed here; Veil's own enum names many more.
     */
    enum Stage {
        AFTER_CUTOUT_BLOCKS,
        AFTER_BLOCK_ENTITIES,
        AFTER_PARTICLES
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.platform;

import foundry.veil.api.client.render.MatrixStack;
import foundry.veil.api.event.VeilAddShaderPreProcessorsEvent;
import foundry.veil.api.event.VeilRegisterFixedBuffersEvent;
import foundry.veil.api.event.VeilRegisterInspectorsEvent;
import foundry.veil.api.event.VeilRenderLevelStageEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4fc;

// Listeners are kept in registration order; the post* methods let the host fire them later.
public class VeilEventPlatform {
    public static final VeilEventPlatform INSTANCE = new VeilEventPlatform();

    private final List<VeilRenderLevelStageEvent> renderLevelStageListeners = new ArrayList<>();
    private final List<VeilAddShaderPreProcessorsEvent> shaderProcessorListeners = new ArrayList<>();
    private final List<VeilRegisterFixedBuffersEvent> fixedBufferListeners = new ArrayList<>();
    private final List<VeilRegisterInspectorsEvent> inspectorListeners = new ArrayList<>();

    /**
     * Nothing here fires these listeners by itself, whereas Veil hooks each one to the loader's
     * event bus so that rendering and reloads call it.
     */
    public void onVeilRenderLevelStage(VeilRenderLevelStageEvent event) {
        renderLevelStageListeners.add(event);
    }

    public void onVeilAddShaderProcessors(VeilAddShaderPreProcessorsEvent event) {
        shaderProcessorListeners.add(event);
    }

    public void onVeilRegisterFixedBuffers(VeilRegisterFixedBuffersEvent event) {
        fixedBufferListeners.add(event);
    }

    public void onVeilRegisterInspectors(VeilRegisterInspectorsEvent event) {
        inspectorListeners.add(event);
    }

    public void postRenderLevelStage(VeilRenderLevelStageEvent.Stage stage, LevelRenderer levelRenderer,
                                     MultiBufferSource.BufferSource bufferSource, MatrixStack matrixStack,
                                     Matrix4fc frustumMatrix, Matrix4fc projectionMatrix, int renderTick,
                                     DeltaTracker deltaTracker, Camera camera, Frustum frustum) {
        for (VeilRenderLevelStageEvent listener : renderLevelStageListeners) {
            listener.onRenderLevelStage(stage, levelRenderer, bufferSource, matrixStack, frustumMatrix, projectionMatrix,
                    renderTick, deltaTracker, camera, frustum);
        }
    }

    public void postAddShaderProcessors(ResourceManager resourceManager, VeilAddShaderPreProcessorsEvent.Registry registry) {
        for (VeilAddShaderPreProcessorsEvent listener : shaderProcessorListeners) {
            listener.onRegisterShaderPreProcessors(resourceManager, registry);
        }
    }

    public void postRegisterFixedBuffers(VeilRegisterFixedBuffersEvent.Registry registry) {
        for (VeilRegisterFixedBuffersEvent listener : fixedBufferListeners) {
            listener.onRegisterFixedBuffers(registry);
        }
    }

    public void postRegisterInspectors(VeilRegisterInspectorsEvent.Registry registry) {
        for (VeilRegisterInspectorsEvent listener : inspectorListeners) {
            listener.onRegisterInspectors(registry);
        }
    }
}

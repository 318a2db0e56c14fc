// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.event;

import net.minecraft.client.renderer.RenderType;

@FunctionalInterface
public interface VeilRegisterFixedBuffersEvent {
    void onRegisterFixedBuffers(Registry registry);

    interface Registry {
        void registerFixedBuffer(VeilRenderLevelStageEvent.Stage stage, RenderType renderType);
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.event;

import foundry.veil.api.client.render.shader.processor.ShaderPreProcessor;

import net.minecraft.server.packs.resources.ResourceManager;

@FunctionalInterface
public interface VeilAddShaderPreProcessorsEvent {
    void onRegisterShaderPreProcessors(ResourceManager resourceManager, Registry registry);

    interface Registry {
        void addPreprocessor(ShaderPreProcessor processor, boolean modifyImports);
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render;

import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferManger;
import foundry.veil.api.client.render.framebuffer.FramebufferManager;
import foundry.veil.api.client.render.shader.ShaderManager;

public class VeilRenderer {
    private final ShaderManager shaderManager = new ShaderManager();
    private final FramebufferManager framebufferManager = new FramebufferManager();
    private final DynamicBufferManger dynamicBufferManager = new DynamicBufferManger();

    public ShaderManager getShaderManager() {
        return shaderManager;
    }

    public FramebufferManager getFramebufferManager() {
        return framebufferManager;
    }

    public DynamicBufferManger getDynamicBufferManger() {
        return dynamicBufferManager;
    }
}

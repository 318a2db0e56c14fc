// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.dynamicbuffer;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import java.util.IdentityHashMap;
import java.util.Map;

// Maps a framebuffer to the copy that carries the dynamic buffers; without one the framebuffer itself is used.
public class DynamicBufferManger {
    private final Map<AdvancedFbo, AdvancedFbo> dynamicFbos = new IdentityHashMap<>();

    public void setDynamicFbo(AdvancedFbo fbo, AdvancedFbo dynamicFbo) {
        dynamicFbos.put(fbo, dynamicFbo);
    }

    public AdvancedFbo getDynamicFbo(AdvancedFbo fbo) {
        return dynamicFbos.getOrDefault(fbo, fbo);
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.framebuffer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class FramebufferManager {
    private final Map<ResourceLocation, AdvancedFbo> framebuffers = new HashMap<>();

    public void setFramebuffer(ResourceLocation name, AdvancedFbo framebuffer) {
        framebuffers.put(name, framebuffer);
    }

    public AdvancedFbo getFramebuffer(ResourceLocation name) {
        return framebuffers.get(name);
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.shader;

import foundry.veil.api.client.render.shader.program.ShaderProgram;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ShaderManager {
    private final Map<ResourceLocation, ShaderProgram> shaders = new HashMap<>();

    /**
     * Veil fills its shaders by loading them on resource reload; here only register adds them.
     */
    public void register(ShaderProgram program) {
        shaders.put(program.getName(), program);
    }

    public ShaderProgram getShader(ResourceLocation id) {
        return shaders.get(id);
    }

    public Map<ResourceLocation, ShaderProgram> getShaders() {
        return Collections.unmodifiableMap(shaders);
    }
}

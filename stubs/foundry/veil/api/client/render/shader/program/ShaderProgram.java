// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.shader.program;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.shader.uniform.ShaderUniform;
import foundry.veil.api.client.render.shader.uniform.ShaderUniformAccess;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ShaderProgram {
    private final ResourceLocation name;
    private final Map<String, ShaderUniform> uniforms = new HashMap<>();

    public ShaderProgram(ResourceLocation name, Collection<String> uniformNames) {
        this.name = name;
        for (String uniformName : uniformNames) {
            uniforms.put(uniformName, new ShaderUniform(uniformName));
        }
    }

    public ResourceLocation getName() {
        return name;
    }

    public ShaderUniform getUniform(String name) {
        return uniforms.get(name);
    }

    // Uniforms the program does not declare get a detached holder, so writes to them are harmless.
    public ShaderUniformAccess getUniformSafe(String name) {
        ShaderUniform uniform = uniforms.get(name);
        return uniform != null ? uniform : new ShaderUniform(name);
    }

    /**
     * Only records the program as current, whereas Veil's bind also makes its GL program the
     * active one.
     */
    public void bind() {
        VeilRenderSystem.setShader(this);
    }

    public static void unbind() {
        VeilRenderSystem.setShader((ShaderProgram) null);
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render;

import foundry.veil.api.client.render.shader.program.ShaderProgram;

import net.minecraft.resources.ResourceLocation;

// Tracks which shader program is currently bound.
public class VeilRenderSystem {
    private static final VeilRenderer renderer = new VeilRenderer();
    private static ShaderProgram shader;

    public static VeilRenderer renderer() {
        return renderer;
    }

    public static ShaderProgram getShader() {
        return shader;
    }

    public static ShaderProgram setShader(ResourceLocation id) {
        shader = renderer.getShaderManager().getShader(id);
        return shader;
    }

    public static void setShader(ShaderProgram program) {
        shader = program;
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import foundry.veil.api.client.render.shader.program.ShaderProgram;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;

public class VeilRenderBridge {
    public static CullFrustum create(Frustum frustum) {
        return () -> frustum;
    }

    public static MatrixStack create(PoseStack poseStack) {
        return () -> poseStack;
    }

    // Binds the Veil shader program with this id while the state is set up.
    public static RenderStateShard.ShaderStateShard shaderState(ResourceLocation id) {
        return new RenderStateShard.ShaderStateShard("veil_shader:" + id, () -> VeilRenderSystem.setShader(id), ShaderProgram::unbind) {
        };
    }
}

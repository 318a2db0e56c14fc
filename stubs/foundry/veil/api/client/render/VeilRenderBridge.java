// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.culling.Frustum;

public class VeilRenderBridge {
    public static CullFrustum create(Frustum frustum) {
        return () -> frustum;
    }

    public static MatrixStack create(PoseStack poseStack) {
        return () -> poseStack;
    }
}

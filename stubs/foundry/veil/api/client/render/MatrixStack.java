// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

@FunctionalInterface
public interface MatrixStack {
    PoseStack toPoseStack();
}

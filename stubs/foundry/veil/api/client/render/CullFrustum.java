// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;

@FunctionalInterface
public interface CullFrustum {
    Frustum toFrustum();

    default boolean testAab(AABB box) {
        return toFrustum().isVisible(box);
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> roots = new HashMap<>();

    /**
     * Added by hand here, whereas Minecraft fills this map from its layer definitions when
     * resources reload.
     */
    public void register(ModelLayerLocation location, Supplier<ModelPart> root) {
        roots.put(location, root);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<ModelPart> root = roots.get(location);
        if (root == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return root.get();
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;

/** An editable copy of a baked quad; it keeps the transformations applied to it. */
public class Quad {

    private final BakedQuad source;
    private final List<QuadTransformation> applied = new ArrayList<>();

    public Quad(BakedQuad quad) {
        this.source = quad;
    }

    public boolean transform(QuadTransformation... transformations) {
        boolean changed = false;
        for (QuadTransformation transformation : transformations) {
            changed |= transformation.transform(this);
        }
        return changed;
    }

    void recordTransformation(QuadTransformation transformation) {
        applied.add(transformation);
    }

    public List<QuadTransformation> getAppliedTransformations() {
        return Collections.unmodifiableList(applied);
    }

    /** Builds the baked quad; vertex data is not modelled, so this is the source quad. */
    public BakedQuad bake() {
        return source;
    }
}

// Stand-in for Veil (glsl processor): only what this mod calls.
package io.github.ocelot.glslprocessor.api.node;

import io.github.ocelot.glslprocessor.api.GlslInjectionPoint;
import io.github.ocelot.glslprocessor.api.node.function.GlslFunctionNode;

import java.util.ArrayList;
import java.util.List;

public class GlslNodeList extends ArrayList<GlslNode> {
    public GlslNodeList(List<GlslNode> nodes) {
        super(nodes);
    }

    // BEFORE_MAIN inserts just ahead of the main function, or at the end when there is none.
    public void add(GlslInjectionPoint point, GlslNode node) {
        int index = size();
        for (int i = 0; i < size(); i++) {
            if (get(i) instanceof GlslFunctionNode function && "main".equals(function.getName())) {
                index = i;
                break;
            }
        }
        add(index, node);
    }
}

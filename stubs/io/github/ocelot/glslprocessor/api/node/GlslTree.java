// Stand-in for Veil (glsl processor): only what this mod calls.
package io.github.ocelot.glslprocessor.api.node;

import io.github.ocelot.glslprocessor.api.node.function.GlslFunctionNode;

import java.util.List;
import java.util.Optional;

public class GlslTree {
    private final GlslNodeList body;

    public GlslTree(List<GlslNode> body) {
        this.body = new GlslNodeList(body);
    }

    public GlslNodeList getBody() {
        return body;
    }

    public Optional<GlslFunctionNode> mainFunction() {
        for (GlslNode node : body) {
            if (node instanceof GlslFunctionNode function && "main".equals(function.getName())) {
                return Optional.of(function);
            }
        }
        return Optional.empty();
    }
}

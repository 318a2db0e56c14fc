// Stand-in for Veil (glsl processor): only what this mod calls.
package io.github.ocelot.glslprocessor.api.node.function;

import io.github.ocelot.glslprocessor.api.node.GlslNode;
import io.github.ocelot.glslprocessor.api.node.GlslNodeList;

import java.util.List;

public class GlslFunctionNode implements GlslNode {
    private final String name;
    private final GlslNodeList body;

    public GlslFunctionNode(String name, List<GlslNode> body) {
        this.name = name;
        this.body = new GlslNodeList(body);
    }

    public String getName() {
        return name;
    }

    public GlslNodeList getBody() {
        return body;
    }

    /**
     * Always prints a void header with no parameters, while Veil's nodes print the function's own
     * signature.
     */
    @Override
    public String getSourceString() {
        StringBuilder builder = new StringBuilder("void ").append(name).append("() {\n");
        for (GlslNode node : body) {
            builder.append(node.getSourceString()).append('\n');
        }
        return builder.append('}').toString();
    }
}

// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.shader.processor;

import io.github.ocelot.glslprocessor.api.GlslSyntaxException;
import io.github.ocelot.glslprocessor.api.node.GlslTree;

@FunctionalInterface
public interface ShaderPreProcessor {
    void modify(Context ctx, GlslTree tree) throws GlslSyntaxException;

    interface Context {
        boolean isFragment();
    }
}

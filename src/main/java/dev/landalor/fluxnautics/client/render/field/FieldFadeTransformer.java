/*
 * Placeholder shader pre-processor whose modify leaves every shader tree unchanged, for both
 * vertex and fragment stages.
 */
package dev.landalor.fluxnautics.client.render.field;

import foundry.veil.api.client.render.shader.processor.ShaderPreProcessor;

import io.github.ocelot.glslprocessor.api.GlslSyntaxException;
import io.github.ocelot.glslprocessor.api.node.GlslTree;

public class FieldFadeTransformer implements ShaderPreProcessor {

    @Override
    public void modify(Context ctx, GlslTree tree) throws GlslSyntaxException {
    }
}

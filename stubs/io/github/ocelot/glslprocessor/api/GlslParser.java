// Stand-in for Veil (glsl processor): only what this mod calls.
package io.github.ocelot.glslprocessor.api;

import io.github.ocelot.glslprocessor.api.node.GlslNode;

// Keeps the source text as one node; only bracket balance is checked, not the full grammar.
public class GlslParser {
    public static GlslNode parseExpression(String input) throws GlslSyntaxException {
        int depth = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '{' || c == '(' || c == '[') {
                depth++;
            } else if (c == '}' || c == ')' || c == ']') {
                depth--;
                if (depth < 0) {
                    throw new GlslSyntaxException("Unexpected '" + c + "' at " + i);
                }
            }
        }
        if (depth != 0) {
            throw new GlslSyntaxException("Unclosed bracket in expression");
        }
        String source = input.strip();
        return () -> source;
    }
}

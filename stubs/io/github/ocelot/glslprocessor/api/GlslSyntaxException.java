// Stand-in for Veil (glsl processor): only what this mod calls.
package io.github.ocelot.glslprocessor.api;

public class GlslSyntaxException extends Exception {
    public GlslSyntaxException(String message) {
        super(message);
    }
}

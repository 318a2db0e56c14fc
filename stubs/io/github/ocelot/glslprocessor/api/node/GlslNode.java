// Stand-in for Veil (glsl processor): only what this mod calls.
package io.github.ocelot.glslprocessor.api.node;

@FunctionalInterface
public interface GlslNode {
    String getSourceString();
}

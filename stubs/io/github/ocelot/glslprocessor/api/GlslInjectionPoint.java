// Stand-in for Veil (glsl processor): only what this mod calls.
package io.github.ocelot.glslprocessor.api;

public enum GlslInjectionPoint {
    BEFORE_MAIN
}

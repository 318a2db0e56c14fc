package dev.landalor.fluxnautics.client.render.cloak;

import foundry.veil.api.client.render.shader.processor.ShaderPreProcessor;

import io.github.ocelot.glslprocessor.api.GlslInjectionPoint;
import io.github.ocelot.glslprocessor.api.GlslParser;
import io.github.ocelot.glslprocessor.api.GlslSyntaxException;
import io.github.ocelot.glslprocessor.api.node.GlslTree;
import io.github.ocelot.glslprocessor.api.node.function.GlslFunctionNode;

/**
 * Adds a runtime opacity uniform to fragment shaders and dissolves fragments with a per-pixel
 * threshold when the opacity is strictly between 0 and 1. At exactly 0 or 1, fragColor is left
 * unchanged.
 */
public class CloakFadePreProcessor implements ShaderPreProcessor {

    @Override
    public void modify(Context ctx, GlslTree tree) throws GlslSyntaxException {
        // Only fragment shaders are touched; every other stage is returned as parsed.
        if (!ctx.isFragment()) return;

        // We need to inject a uniform so we can change the fade amount at runtime
        tree.getBody().add(GlslInjectionPoint.BEFORE_MAIN, GlslParser.parseExpression("uniform float FluxnauticsCloakOpacity;"));
        
        // A fragment shader without a main function throws NoSuchElementException here.
        GlslFunctionNode main = tree.mainFunction().orElseThrow();
        
        // At the end of the main function, apply the opacity multiplier and a dithered discard
        // so partially cloaked geometry dissolves into pixels.
        main.getBody().add(GlslParser.parseExpression(
            """
            if (FluxnauticsCloakOpacity > 0.0 && FluxnauticsCloakOpacity < 1.0) {
                vec4 cloakColor = vec4(fragColor.rgb, fragColor.a * FluxnauticsCloakOpacity);
            
                // 8x8 Bayer matrix dithering approximation to create a digital "cloaking" dissolve
                float ditherPattern = fract(dot(gl_FragCoord.xy, vec2(12.9898, 78.233)) + FluxnauticsCloakOpacity);
                
                if (ditherPattern > FluxnauticsCloakOpacity) {
                    discard;
                }
                
                fragColor = cloakColor;
            }
            """
        ));
    }
}

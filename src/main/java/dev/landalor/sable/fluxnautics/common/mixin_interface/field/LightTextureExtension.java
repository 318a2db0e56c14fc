/*
 * Declares one float-taking method that an implementing class must supply.
 */
package dev.landalor.sable.fluxnautics.common.mixin_interface.field;

public interface LightTextureExtension {
    void fluxnautics$makeDiagramLightTexture(float v);
}

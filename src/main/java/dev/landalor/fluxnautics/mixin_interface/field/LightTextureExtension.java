/*
 * Declares a single prefixed method taking a float z offset.
 */
package dev.landalor.fluxnautics.mixin_interface.field;

public interface LightTextureExtension {

	void fluxnautics$makeDiagramLightTexture(float zOffset);

}

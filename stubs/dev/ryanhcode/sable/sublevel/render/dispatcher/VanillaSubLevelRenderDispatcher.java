// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.render.dispatcher;

import net.minecraft.client.renderer.ShaderInstance;

public class VanillaSubLevelRenderDispatcher {
    public static void setupDynamicEffects(ShaderInstance shader, boolean rebindLightTextures, boolean uploadChanges) {
    }
}

// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.sublevel.render.dispatcher;

import net.minecraft.client.renderer.ShaderInstance;

public class VanillaSubLevelRenderDispatcher {
    public static void setupDynamicEffects(ShaderInstance shader, boolean rebindLightTextures, boolean uploadChanges) {
    }

    // Render passes the mod's mixins inject into; drawing is a no-op here. Only the arguments the
    // mixins name are declared.
    public void renderSectionLayer(Iterable<dev.ryanhcode.sable.sublevel.ClientSubLevel> subLevels, net.minecraft.client.renderer.RenderType renderType,
                                   ShaderInstance shader, double cameraX, double cameraY, double cameraZ,
                                   org.joml.Matrix4f viewMatrix, org.joml.Matrix4f projMatrix, float partialTicks) {
    }

    public void renderAfterSections(Iterable<dev.ryanhcode.sable.sublevel.ClientSubLevel> subLevels) {
    }

    public void renderBlockEntities(Iterable<dev.ryanhcode.sable.sublevel.ClientSubLevel> subLevels) {
    }

    public void updateCulling(Iterable<dev.ryanhcode.sable.sublevel.ClientSubLevel> subLevels) {
    }
}

// Stand-in for Mekanism: only what this mod calls.
package mekanism.client.render;

import mekanism.client.render.item.MekanismISTER;

public final class RenderPropertiesProvider {

    private RenderPropertiesProvider() {
    }

    /** Client item extension that hands out the given item renderer. */
    public static class MekRenderProperties implements net.neoforged.neoforge.client.extensions.common.IClientItemExtensions {

        private final MekanismISTER renderer;

        public MekRenderProperties(MekanismISTER renderer) {
            this.renderer = renderer;
        }

        public MekanismISTER getCustomRenderer() {
            return renderer;
        }
    }
}

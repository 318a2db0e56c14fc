// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;

public class SectionRenderDispatcher {
    public static class CompiledSection {
        final List<BlockEntity> renderableBlockEntities = new ArrayList<>();

        public List<BlockEntity> getRenderableBlockEntities() {
            return renderableBlockEntities;
        }
    }

    public class RenderSection {
        /**
         * Each section starts with its own empty compiled section, not Minecraft's shared
         * uncompiled marker.
         */
        private CompiledSection compiled = new CompiledSection();

        public CompiledSection getCompiled() {
            return compiled;
        }

        public void setCompiled(CompiledSection compiled) {
            this.compiled = compiled;
        }
    }
}

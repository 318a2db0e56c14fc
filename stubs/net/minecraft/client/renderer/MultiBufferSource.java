// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // Keeps one open builder per render type until the batch is ended; drawing itself is left out.
    class BufferSource implements MultiBufferSource {
        protected final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return startedBuilders.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode(), type.format()));
        }

        public void endBatch() {
            startedBuilders.clear();
        }

        public void endBatch(RenderType renderType) {
            startedBuilders.remove(renderType);
        }

        public boolean hasOpenBuffer(RenderType renderType) {
            return startedBuilders.containsKey(renderType);
        }
    }
}

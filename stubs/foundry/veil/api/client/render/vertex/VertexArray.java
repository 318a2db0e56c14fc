// Stand-in for Veil: only what this mod calls.
package foundry.veil.api.client.render.vertex;

import com.mojang.blaze3d.vertex.MeshData;

import net.minecraft.client.renderer.RenderType;

// Keeps the uploaded mesh's vertex count and tracks the bound array; drawing is a no-op.
public class VertexArray {
    private static VertexArray bound;

    private int vertexCount;
    private DrawUsage usage;

    public static VertexArray create() {
        return new VertexArray();
    }

    public void upload(MeshData meshData, DrawUsage usage) {
        bind();
        this.vertexCount = meshData.vertexCount();
        this.usage = usage;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public DrawUsage getUsage() {
        return usage;
    }

    public void bind() {
        bound = this;
    }

    public static void unbind() {
        bound = null;
    }

    public static VertexArray getBound() {
        return bound;
    }

    public void free() {
        vertexCount = 0;
        if (bound == this) {
            bound = null;
        }
    }

    public void drawWithRenderType(RenderType renderType) {
    }

    public enum DrawUsage {
        STATIC,
        DYNAMIC,
        STREAM
    }
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.vertex;

// Counts the vertices it receives; the vertex data itself is not kept.
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        // Every call counts as a complete vertex. Minecraft's BufferBuilder throws when a vertex
        // lacks an element its format needs, but this stub has no such check.
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    public int vertexCount() {
        return vertices;
    }

    public MeshData build() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        return vertices == 0 ? null : new MeshData(format, mode, vertices);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return mesh;
    }
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

// GL state switches are no-ops; the matrices are kept so callers read back what they set.
public class RenderSystem {
    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f savedProjectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.ORTHOGRAPHIC_Z;
    private static VertexSorting savedVertexSorting = VertexSorting.ORTHOGRAPHIC_Z;
    private static final int[] shaderTextures = new int[12];

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static Matrix4fStack getModelViewStack() {
        return modelViewStack;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static VertexSorting getVertexSorting() {
        return vertexSorting;
    }

    public static void backupProjectionMatrix() {
        savedProjectionMatrix = projectionMatrix;
        savedVertexSorting = vertexSorting;
    }

    public static void restoreProjectionMatrix() {
        projectionMatrix = savedProjectionMatrix;
        vertexSorting = savedVertexSorting;
    }

    public static void applyModelViewMatrix() {
    }

    /**
     * A unit outside 0 to 11 throws an index exception in this stub, unlike Minecraft, which
     * ignores it here and returns 0 for it in getShaderTexture.
     */
    public static void setShaderTexture(int unit, int textureId) {
        shaderTextures[unit] = textureId;
    }

    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static void bindTexture(int textureId) {
    }

    public static Tesselator renderThreadTesselator() {
        return Tesselator.getInstance();
    }
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData meshData) {
    }
}

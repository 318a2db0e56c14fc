// Stand-in for LWJGL (OpenGL 1.1 core): only what this mod calls.
package org.lwjgl.opengl;

import java.nio.ByteBuffer;

// There is no GL context here: calls only keep the state they set, and the last image uploaded to a texture.
public class GL11C {
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_RGBA = 0x1908;
    public static final int GL_UNSIGNED_BYTE = 0x1401;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;
    public static final int GL_FRONT_AND_BACK = 0x0408;
    public static final int GL_LINE = 0x1B01;
    public static final int GL_FILL = 0x1B02;

    public static int polygonMode = GL_FILL;
    public static int texImageWidth;
    public static int texImageHeight;
    public static ByteBuffer texImage;

    protected GL11C() {
    }

    public static void glPolygonMode(int face, int mode) {
        polygonMode = mode;
    }

    public static void glTexParameteri(int target, int pname, int param) {
    }

    // Keeps a copy of the pixels from their position to their limit.
    public static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, ByteBuffer pixels) {
        texImageWidth = width;
        texImageHeight = height;
        texImage = pixels == null ? null : ByteBuffer.allocate(pixels.remaining()).put(pixels.duplicate()).flip();
    }

    public static void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
    }
}

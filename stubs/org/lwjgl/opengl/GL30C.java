// Stand-in for LWJGL (OpenGL 3.0 core): only what this mod calls.
package org.lwjgl.opengl;

public class GL30C extends GL11C {
    protected GL30C() {
    }

    public static void glGenerateMipmap(int target) {
    }
}

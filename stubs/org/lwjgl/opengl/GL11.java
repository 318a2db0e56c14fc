// Stand-in for LWJGL (OpenGL 1.1): only what this mod calls.
package org.lwjgl.opengl;

public class GL11 extends GL11C {

    protected GL11() {
    }
}

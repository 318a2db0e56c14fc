// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.platform;

import java.util.concurrent.atomic.AtomicInteger;

// Hands out texture ids from a counter; allocating storage is a GL no-op.
public class TextureUtil {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public static int generateTextureId() {
        return NEXT_ID.getAndIncrement();
    }

    public static void prepareImage(NativeImage.InternalGlFormat format, int textureId, int mipmapLevel, int width, int height) {
    }
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.platform;

public class NativeImage {
    public enum InternalGlFormat {
        RGBA
    }
}

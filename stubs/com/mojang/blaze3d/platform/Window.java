// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    private final long window;

    public Window(long window) {
        this.window = window;
    }

    public long getWindow() {
        return window;
    }
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.blaze3d.shaders;

// Holds the values set on it; upload() marks them as sent (there is no GL program here).
public class Uniform {
    private final String name;
    private final float[] values;
    private boolean dirty;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[Math.max(count, 1)];
    }

    public String getName() {
        return name;
    }

    public void set(float value) {
        values[0] = value;
        dirty = true;
    }

    public float[] getFloatBuffer() {
        return values.clone();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void upload() {
        dirty = false;
    }
}

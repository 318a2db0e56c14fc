// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world;

public class TickRateManager {
    private float tickrate = 20.0F;

    public float tickrate() {
        return tickrate;
    }

    public void setTickRate(float tickrate) {
        this.tickrate = Math.max(tickrate, 1.0F);
    }
}

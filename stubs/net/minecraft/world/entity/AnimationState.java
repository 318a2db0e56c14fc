// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.entity;

public class AnimationState {
    private long startTick = Long.MAX_VALUE;

    public void start(int tickCount) {
        startTick = tickCount;
    }

    public void startIfStopped(int tickCount) {
        if (!isStarted()) {
            start(tickCount);
        }
    }

    public void stop() {
        startTick = Long.MAX_VALUE;
    }

    public boolean isStarted() {
        return startTick != Long.MAX_VALUE;
    }

    public long getStartTick() {
        return startTick;
    }
}

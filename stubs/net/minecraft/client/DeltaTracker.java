// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    // The partial tick is set by the host each frame; while paused the frozen value is reported.
    class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        public void setPartialTick(float partialTick) {
            this.partialTick = partialTick;
        }

        public void setPaused(boolean paused) {
            if (paused && !this.paused) {
                pausedPartialTick = partialTick;
            }
            this.paused = paused;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return !runsNormally || paused ? pausedPartialTick : partialTick;
        }
    }
}

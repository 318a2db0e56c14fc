// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final boolean overrideLimiter;

    public SimpleParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.world.damagesource;

import java.util.Locale;

public enum DamageScaling {
    NEVER,
    WHEN_CAUSED_BY_LIVING_NON_PLAYER,
    ALWAYS;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

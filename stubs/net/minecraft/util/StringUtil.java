// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static String formatTickDuration(int ticks, float ticksPerSecond) {
        int seconds = (int) Math.floor(ticks / ticksPerSecond);
        int minutes = seconds / 60;
        seconds %= 60;
        int hours = minutes / 60;
        minutes %= 60;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
}

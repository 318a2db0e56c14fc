// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}

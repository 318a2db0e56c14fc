// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.util;

import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByIdMap {
    private ByIdMap() {
    }

    // Values indexed by their ids, which must run from 0 without gaps.
    public static <T> IntFunction<T> continuous(ToIntFunction<T> keyExtractor, T[] values, OutOfBoundsStrategy strategy) {
        // An empty values array passes here and every later lookup throws; Minecraft rejects an
        // empty list at once with IllegalArgumentException.
        Object[] byId = new Object[values.length];
        for (T value : values) {
            int id = keyExtractor.applyAsInt(value);
            if (id < 0 || id >= values.length || byId[id] != null) {
                throw new IllegalArgumentException("Ids are not continuous: " + id);
            }
            byId[id] = value;
        }
        return id -> {
            @SuppressWarnings("unchecked")
            T[] table = (T[]) byId;
            return switch (strategy) {
                case ZERO -> id >= 0 && id < table.length ? table[id] : table[0];
                case WRAP -> table[Math.floorMod(id, table.length)];
                case CLAMP -> table[Math.max(0, Math.min(id, table.length - 1))];
            };
        };
    }

    public enum OutOfBoundsStrategy {
        ZERO,
        WRAP,
        CLAMP
    }
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.stream.Stream;

// The entries of a map value, keys as values of the same ops.
public interface MapLike<T> {
    Stream<Pair<T, T>> entries();

    static <T> MapLike<T> forMap(Map<T, T> map, DynamicOps<T> ops) {
        return () -> map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
    }
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

// Simplified ops: maps are keyed by plain strings.
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<MapLike<T>> getMap(T input);
}

// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Plain Java values: Number, Boolean, String, List, Map.
public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {
    }

    @Override
    public Object empty() {
        return null;
    }

    @Override
    public Object createNumeric(Number value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return value;
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    @Override
    public Object createList(List<Object> values) {
        return new ArrayList<>(values);
    }

    @Override
    public Object createMap(Map<String, Object> values) {
        return new LinkedHashMap<>(values);
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        if (input instanceof Number n) {
            return DataResult.success(n);
        }
        if (input instanceof Boolean b) {
            return DataResult.success(b ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Object input) {
        if (input instanceof Boolean b) {
            return DataResult.success(b);
        }
        if (input instanceof Number n) {
            return DataResult.success(n.doubleValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Object input) {
        return input instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<List<Object>> getList(Object input) {
        if (input instanceof List<?> list) {
            return DataResult.success(new ArrayList<>(list));
        }
        // DataFixerUpper's JavaOps does not read maps as lists. Here keys 1..n, as Double, Integer
        // or Long, are read until one is absent, and no other keys may exist: {1.0=a, 2.0=b} gives
        // [a, b], but {1.0=a, 3.0=c} stops after one entry, and 1 against size 2 fails.
        if (input instanceof Map<?, ?> map) {
            // Lua-style tables arrive as maps keyed 1..n
            List<Object> out = new ArrayList<>();
            for (int i = 1; map.containsKey((double) i) || map.containsKey(i) || map.containsKey((long) i); i++) {
                Object v = map.get((double) i);
                if (v == null) v = map.get(i);
                if (v == null) v = map.get((long) i);
                out.add(v);
            }
            if (out.size() == map.size()) {
                return DataResult.success(out);
            }
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<MapLike<Object>> getMap(Object input) {
        if (input instanceof Map<?, ?> map) {
            return DataResult.success(MapLike.forMap(new LinkedHashMap<>(map), this));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }
}

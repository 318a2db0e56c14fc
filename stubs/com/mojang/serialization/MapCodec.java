// Stand-in for Minecraft (Mojang libraries): only what this mod calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

// Encodes into / decodes from the string-keyed entries of a map value.
public abstract class MapCodec<A> {
    public abstract <T> void encode(A input, DynamicOps<T> ops, Map<String, T> out);

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> void encode(S input, DynamicOps<T> ops, Map<String, T> out) {
                self.encode(from.apply(input), ops, out);
            }

            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> in) {
                return self.decode(ops, in).map(to);
            }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                if (prefix != null) {
                    // A prefix that is not a map is silently dropped here and encoding still
                    // succeeds, whereas DataFixerUpper merges the fields into the prefix and
                    // reports an error when the prefix is not a map.
                    ops.getMap(prefix).result().ifPresent(map -> out.putAll(toStringMap(ops, map)));
                }
                try {
                    self.encode(input, ops, out);
                } catch (IllegalStateException e) {
                    return DataResult.error(e::getMessage);
                }
                return DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, toStringMap(ops, map))).map(a -> Pair.of(a, input));
            }
        };
    }

    private static <T> Map<String, T> toStringMap(DynamicOps<T> ops, MapLike<T> map) {
        Map<String, T> out = new LinkedHashMap<>();
        map.entries().forEach(e -> ops.getStringValue(e.getFirst()).result().ifPresent(key -> out.put(key, e.getSecond())));
        return out;
    }
}

package dev.landalor.fluxnautics.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Codecs shared by the mod's packets and saved data.
 */
public final class FNCodecUtil {

    /**
     * Three doubles, x then y then z. Decodes into a fresh Vector3d.
     */
    public static final StreamCodec<ByteBuf, Vector3dc> STREAM_VECTOR3DC = StreamCodec.of(
            (buf, v) -> {
                buf.writeDouble(v.x());
                buf.writeDouble(v.y());
                buf.writeDouble(v.z());
            },
            buf -> new Vector3d(buf.readDouble(), buf.readDouble(), buf.readDouble())
    );

    /**
     * Nine doubles in column-major order (m00, m01, m02, m10, ...), as the Matrix3d constructor
     * takes them.
     */
    public static final StreamCodec<ByteBuf, Matrix3dc> STREAM_MATRIX3D = StreamCodec.of(
            (buf, m) -> {
                buf.writeDouble(m.m00());
                buf.writeDouble(m.m01());
                buf.writeDouble(m.m02());
                buf.writeDouble(m.m10());
                buf.writeDouble(m.m11());
                buf.writeDouble(m.m12());
                buf.writeDouble(m.m20());
                buf.writeDouble(m.m21());
                buf.writeDouble(m.m22());
            },
            buf -> new Matrix3d(
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble())
    );

    /**
     * A force group travels as its id in Sable's force group registry, so the client gets back the
     * instance it registered itself. Encoding an unregistered group throws.
     */
    public static final StreamCodec<ByteBuf, ForceGroup> STREAM_FORCE_GROUP = ResourceLocation.STREAM_CODEC.map(
            id -> {
                ForceGroup group = ForceGroups.REGISTRY.get(id);
                if (group == null) throw new IllegalArgumentException("Unknown force group " + id);
                return group;
            },
            group -> {
                ResourceLocation id = ForceGroups.REGISTRY.getKey(group);
                if (id == null) throw new IllegalArgumentException("Unregistered force group " + group);
                return id;
            }
    );

    /**
     * The point, then the force.
     */
    public static final StreamCodec<ByteBuf, QueuedForceGroup.PointForce> STREAM_POINT_FORCE = StreamCodec.composite(
            STREAM_VECTOR3DC, QueuedForceGroup.PointForce::point,
            STREAM_VECTOR3DC, QueuedForceGroup.PointForce::force,
            QueuedForceGroup.PointForce::new
    );

    private FNCodecUtil() {
    }

    /**
     * A list codec that also reads a map whose keys are integers, which is how a ComputerCraft-style
     * table reaches the codec. Entries are taken in ascending key order; any key that is not a
     * whole number fails the decode. Encoding always writes a plain list.
     */
    public static <E> Codec<List<E>> ccCompatibleList(Codec<E> element) {
        Codec<List<E>> list = Codec.list(element);
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                return list.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<List<E>, T>> asList = list.decode(ops, input);
                if (asList.isSuccess()) return asList;
                DataResult<MapLike<T>> asMap = ops.getMap(input);
                if (asMap.isError()) return asList;

                TreeMap<Long, T> ordered = new TreeMap<>();
                for (Pair<T, T> entry : asMap.getOrThrow().entries().toList()) {
                    T key = entry.getFirst();
                    Long index = parseIndex(ops.getStringValue(key).result().orElseGet(() -> ops.getNumberValue(key).result().map(String::valueOf).orElse("")));
                    if (index == null) {
                        return DataResult.error(() -> "Not an integer list index: " + entry.getFirst());
                    }
                    ordered.put(index, entry.getSecond());
                }
                List<E> out = new ArrayList<>(ordered.size());
                for (T value : ordered.values()) {
                    DataResult<E> result = element.parse(ops, value);
                    if (result.isError()) {
                        return DataResult.error(() -> result.error().map(e -> e.message()).orElse(""));
                    }
                    out.add(result.getOrThrow());
                }
                return DataResult.success(Pair.of(out, input));
            }
        };
    }

    /**
     * Reads keys such as "1" and "1.0" (Lua numbers are doubles); null for anything else.
     */
    private static Long parseIndex(String key) {
        try {
            double d = Double.parseDouble(key);
            if (d != Math.rint(d) || Double.isInfinite(d)) return null;
            return (long) d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

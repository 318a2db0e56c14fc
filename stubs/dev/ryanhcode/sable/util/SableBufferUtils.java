// Stand-in for Sable: only what this mod calls.
package dev.ryanhcode.sable.util;

import io.netty.buffer.ByteBuf;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SableBufferUtils {
    private SableBufferUtils() {
    }

    public static void write(ByteBuf buf, Vector3dc vec) {
        buf.writeDouble(vec.x());
        buf.writeDouble(vec.y());
        buf.writeDouble(vec.z());
    }

    public static Vector3d read(ByteBuf buf, Vector3d dest) {
        return dest.set(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }
}

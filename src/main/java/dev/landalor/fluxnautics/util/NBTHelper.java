/*
 * Converts 3D vectors, both JOML Vector3d and Minecraft Vec3, to and from an NBT list of three
 * double tags in x, y, z order. Both write methods share one private list builder, and every read
 * method takes the elements by index 0 to 2.
 */
package dev.landalor.fluxnautics.util;

import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Vectors stored as a list of three doubles (x, y, z).
 */
public class NBTHelper {

    public static ListTag writeVector3d(Vector3dc vector) {
        return writeDoubles(vector.x(), vector.y(), vector.z());
    }

    public static ListTag writeVec3(Vec3 vector) {
        return writeDoubles(vector.x, vector.y, vector.z);
    }

    /** Reads the list into the given vector and hands it back. */
    public static Vector3d readVector3dc(ListTag list, Vector3d dest) {
        // A shorter list or a non-double element reads as 0 for that component, as
        // ListTag.getDouble does.
        return dest.set(list.getDouble(0), list.getDouble(1), list.getDouble(2));
    }

    public static Vector3d readVector3d(ListTag list) {
        // A fresh vector is allocated, so the caller owns the result.
        return readVector3dc(list, new Vector3d());
    }

    public static Vec3 readVec3(ListTag list) {
        return new Vec3(list.getDouble(0), list.getDouble(1), list.getDouble(2));
    }

    private static ListTag writeDoubles(double x, double y, double z) {
        ListTag list = new ListTag();
        // Adding order must stay x, y, z to match the read indices 0, 1, 2.
        list.add(DoubleTag.valueOf(x));
        list.add(DoubleTag.valueOf(y));
        list.add(DoubleTag.valueOf(z));
        return list;
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] constants = values.get();
        return Codec.STRING.xmap(name -> {
            for (E e : constants) {
                if (e.getSerializedName().equals(name)) {
                    return e;
                }
            }
            // Unknown names decode to null; Minecraft's codec fails instead.
            return null;
        }, StringRepresentable::getSerializedName);
    }
}

// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.network.syncher;

import net.minecraft.network.codec.ByteBufCodecs;

public final class EntityDataSerializers {
    /**
     * Unlike Minecraft, these serializers are not registered with network ids.
     */
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType(
            net.minecraft.network.codec.StreamCodec.of((buf, b) -> buf.writeByte(b), buf -> buf.readByte()));
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT);
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT);
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8);
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType(ByteBufCodecs.BOOL);

    private EntityDataSerializers() {
    }
}

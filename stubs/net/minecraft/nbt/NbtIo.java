// Stand-in for Minecraft: only what this mod calls.
package net.minecraft.nbt;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

// Binary form of tags: a type byte followed by the payload.
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeAnyTag(Tag tag, ByteBuf out) {
        out.writeByte(tag.getId());
        writePayload(tag, out);
    }

    /**
     * Minecraft reads from a DataInput under an NbtAccounter size limit; this stub reads a Netty
     * buffer with no limit on sizes or depth.
     */
    public static Tag readAnyTag(ByteBuf in) {
        return readPayload(in.readByte(), in);
    }

    private static void writePayload(Tag tag, ByteBuf out) {
        switch (tag) {
            case ByteTag t -> out.writeByte(t.getAsByte());
            case IntTag t -> out.writeInt(t.getAsInt());
            case LongTag t -> out.writeLong(t.getAsLong());
            case FloatTag t -> out.writeFloat(t.getAsFloat());
            case DoubleTag t -> out.writeDouble(t.getAsDouble());
            case StringTag t -> writeString(t.getAsString(), out);
            case ByteArrayTag t -> {
                out.writeInt(t.getAsArray().length);
                out.writeBytes(t.getAsArray());
            }
            case IntArrayTag t -> {
                out.writeInt(t.getAsArray().length);
                for (int i : t.getAsArray()) {
                    out.writeInt(i);
                }
            }
            case ListTag t -> {
                out.writeByte(t.isEmpty() ? Tag.TAG_END : t.getElementType());
                out.writeInt(t.size());
                for (Tag element : t) {
                    writePayload(element, out);
                }
            }
            case CompoundTag t -> {
                for (String key : t.getAllKeys()) {
                    Tag value = t.get(key);
                    out.writeByte(value.getId());
                    writeString(key, out);
                    writePayload(value, out);
                }
                out.writeByte(Tag.TAG_END);
            }
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    private static Tag readPayload(byte type, ByteBuf in) {
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(readString(in));
            case Tag.TAG_BYTE_ARRAY: {
                byte[] data = new byte[in.readInt()];
                in.readBytes(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag(size);
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String key = readString(in);
                    tag.put(key, readPayload(t, in));
                }
                return tag;
            }
            // Short and long-array tags, which Minecraft reads, have no case here and reach this
            // exception, as does a bare end tag.
            default:
                throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }

    /**
     * Writes a 4-byte length and plain UTF-8; Minecraft writes strings through
     * DataOutput.writeUTF, with a 2-byte length and modified UTF-8, so the bytes differ.
     */
    private static void writeString(String s, ByteBuf out) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.writeBytes(bytes);
    }

    private static String readString(ByteBuf in) {
        byte[] bytes = new byte[in.readInt()];
        in.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

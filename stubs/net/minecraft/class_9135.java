// Stand-in for Minecraft 1.21.1's class_9135 (PacketCodecs): the plain codecs, in the game's wire formats.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the game's plain packet codecs: booleans, ints, floats and doubles as Netty's fixed-width
 * values, strings and byte arrays as a var-int length followed by the bytes, and lists as a
 * var-int count followed by each element. Codecs made by method_56364 and method_56895 check their
 * limit both when writing and when reading, and throw when it is exceeded.
 */
public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437(ByteBuf::writeInt, ByteBuf::readInt);
    class_9139<ByteBuf, Float> field_48552 = class_9139.method_56437(ByteBuf::writeFloat, ByteBuf::readFloat);
    class_9139<ByteBuf, Double> field_48553 = class_9139.method_56437(ByteBuf::writeDouble, ByteBuf::readDouble);
    class_9139<ByteBuf, String> field_48554 = method_56364(32767);
    class_9139<ByteBuf, byte[]> field_48987 = class_9139.method_56437(class_9135::writeBytes, buf -> readBytes(buf, buf.readableBytes()));

    /** toList: a var-int count, then each element. */
    static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return codec -> class_9139.method_56437((buf, list) -> {
            writeVarInt(buf, list.size());
            for (V v : list) codec.encode(buf, v);
        }, buf -> {
            int size = readVarInt(buf);
            List<V> list = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) list.add(codec.decode(buf));
            return list;
        });
    }

    /** string(maxLength): var-int byte count, then UTF-8. */
    static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return class_9139.method_56437((buf, s) -> {
            if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
            writeBytes(buf, s.getBytes(StandardCharsets.UTF_8));
        }, buf -> {
            String s = new String(readBytes(buf, maxLength * 3), StandardCharsets.UTF_8);
            if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
            return s;
        });
    }

    /** byteArray(maxSize). */
    static class_9139<ByteBuf, byte[]> method_56895(int maxSize) {
        return class_9139.method_56437((buf, bytes) -> {
            if (bytes.length > maxSize) throw new IllegalArgumentException("ByteArray with size " + bytes.length + " is bigger than allowed " + maxSize);
            writeBytes(buf, bytes);
        }, buf -> readBytes(buf, maxSize));
    }

    private static void writeBytes(ByteBuf buf, byte[] bytes) {
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private static byte[] readBytes(ByteBuf buf, int maxSize) {
        int length = readVarInt(buf);
        if (length > maxSize) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxSize);
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return bytes;
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }
}

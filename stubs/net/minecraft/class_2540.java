// Stand-in for Minecraft 1.21.1's class_2540 (PacketByteBuf): a netty heap buffer with the game's
// var-int, string, byte-array, UUID and block-position encodings.
package net.minecraft;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 extends UnpooledHeapByteBuf {
    /**
     * Unlike Minecraft's buffer, which wraps a ByteBuf passed in, this stub is its own heap
     * buffer, starting at 256 bytes.
     */
    public class_2540() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    public class_2540 method_10813(byte[] bytes) {
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public byte[] method_10795() {
        return method_10803(readableBytes());
    }

    public byte[] method_10803(int maxSize) {
        int length = method_10816();
        if (length > maxSize) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxSize);
        byte[] bytes = new byte[length];
        readBytes(bytes);
        return bytes;
    }

    public class_2540 method_10814(String value) {
        return method_10788(value, 32767);
    }

    public class_2540 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        return method_10813(value.getBytes(StandardCharsets.UTF_8));
    }

    public String method_19772() {
        return method_10800(32767);
    }

    public String method_10800(int maxLength) {
        String value = new String(method_10803(maxLength * 3), StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    /**
     * The stub writes a block position as three ints, 12 bytes, where Minecraft packs it into a
     * single long.
     */
    public class_2540 method_10807(class_2338 pos) {
        writeInt(pos.method_10263());
        writeInt(pos.method_10264());
        writeInt(pos.method_10260());
        return this;
    }

    public class_2338 method_10811() {
        return new class_2338(readInt(), readInt(), readInt());
    }

    public class_2540 method_52940(double value) { writeDouble(value); return this; }

    public class_2540 method_52941(float value) { writeFloat(value); return this; }

    public class_2540 method_52964(boolean value) { writeBoolean(value); return this; }

    public class_2540 method_52974(long value) { writeLong(value); return this; }

    public class_2540 method_52997(int value) { writeByte(value); return this; }

    public class_2540 method_53002(int value) { writeInt(value); return this; }
}

// Stand-in for Minecraft 1.21.1's class_4844 (Uuids): the UUID packet codec (two longs).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.util.UUID;

public class class_4844 {
    protected class_4844() { }

    public static final class_9139<ByteBuf, UUID> field_48453 = class_9139.method_56437(
            (buf, uuid) -> {
                buf.writeLong(uuid.getMostSignificantBits());
                buf.writeLong(uuid.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));
}

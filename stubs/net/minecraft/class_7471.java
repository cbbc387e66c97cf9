// Stand-in for Minecraft 1.21.1's class_7471 (SignedMessage): a chat message, its sender and its text (unsigned here).
package net.minecraft;

import java.util.UUID;

public class class_7471 {
    private final UUID sender;
    private final class_2561 content;

    public class_7471(UUID sender, class_2561 content) {
        this.sender = sender;
        this.content = content;
    }

    /** getSender. */
    public UUID method_46292() { return sender; }

    /** getContent. */
    public class_2561 method_46291() { return content; }
}

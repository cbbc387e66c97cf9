// Stand-in for Minecraft 1.21.1's class_5568 (EntityLike).
package net.minecraft;

import java.util.UUID;

public interface class_5568 {
    /** getUuid. */
    UUID method_5667();
}

// Stand-in for Minecraft 1.21.1's class_8150 (InteractionEntity).
package net.minecraft;

public class class_8150 extends class_1297 {
    public class_8150(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}

// Stand-in for Minecraft 1.21.1's class_1533 (ItemFrameEntity).
package net.minecraft;

public class class_1533 extends class_1530 {
    public class_1533(class_1299<? extends class_1533> type, class_1937 world) {
        super(type, world);
    }
}

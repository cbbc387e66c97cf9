// Stand-in for Minecraft 1.21.1's class_1530 (AbstractDecorationEntity).
package net.minecraft;

public abstract class class_1530 extends class_1297 {
    protected class_1530(class_1299<? extends class_1530> type, class_1937 world) {
        super(type, world);
    }
}

// Stand-in for Minecraft 1.21.1's class_8113 (DisplayEntity) and its TextDisplayEntity.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public static class class_8123 extends class_8113 {
        public class_8123(class_1299<?> type, class_1937 world) {
            super(type, world);
        }
        /** setText: the text is drawn in the world; nothing is drawn here. */
        private void method_48911(class_2561 text) { }
    }
}

// Stand-in for Minecraft 1.21.1's class_1792 (Item) and Item.Settings.
package net.minecraft;

public class class_1792 implements class_1935 {
    final int maxCount;

    public class_1792(class_1792.class_1793 settings) { maxCount = settings.maxCount; }

    public class_1792 method_8389() { return this; }

    /** The registry path, as the game prints an item ("air" when not registered). */
    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.method_12832();
    }

    public static class class_1793 {
        int maxCount = 64;

        public class_1793() { }

        /** maxCount. */
        public class_1792.class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }
}

// Stand-in for Minecraft 1.21.1's class_1799 (ItemStack): an item and a count (components are not modelled).
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    private final class_1792 item;
    private final int count;

    public class_1799(class_1935 item) { this(item.method_8389(), 1); }

    private class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    public class_1799 method_7972() { return method_7960() ? field_8037 : new class_1799(item, count); }

    /** areItemsAndComponentsEqual: same item; components are not modelled, and the count is not compared. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a == b || a.method_7909() == b.method_7909();
    }

    @Override
    public String toString() { return count + " " + method_7909(); }
}

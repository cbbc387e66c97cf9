// Stand-in for Minecraft 1.21.1's class_2568 (HoverEvent): an action and its value, kept on a Style.
package net.minecraft;

public class class_2568 {
    private final class_5247<?> action;
    private final Object value;

    public <T> class_2568(class_5247<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    /** Action; field_24342 is SHOW_TEXT. */
    public static class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>();

        protected class_5247() { }
    }

    public static class class_8826 {
        protected class_8826() { }
    }
}

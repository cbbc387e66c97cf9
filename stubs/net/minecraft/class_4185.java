// Stand-in for Minecraft 1.21.1's class_4185 (ButtonWidget): a pressable widget that runs its press action; built by
// its builder (150x20 unless sized).
package net.minecraft;

/**
 * Unlike the game's ButtonWidget, no narration supplier is kept, so a button's narration cannot be
 * customised here.
 */
public class class_4185 extends class_4264 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void method_25306() { onPress.onPress(this); }

    /** builder. */
    public static class_4185.class_7840 method_46430(class_2561 message, class_4185.class_4241 onPress) { return new class_7840(message, onPress); }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** build. */
        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }

        /** width. */
        public class_4185.class_7840 method_46432(int width) {
            this.width = width;
            return this;
        }

        /** dimensions. */
        public class_4185.class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** tooltip: tooltips are not drawn. */
        public class_4185.class_7840 method_46436(class_7919 tooltip) { return this; }
    }
}

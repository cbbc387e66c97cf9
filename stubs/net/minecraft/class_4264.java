// Stand-in for Minecraft 1.21.1's class_4264 (PressableWidget): pressed by a click, or by Enter or Space while focused.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }

    /** onPress. */
    public abstract void method_25306();

    @Override
    protected void onClick(double mx, double my) { method_25306(); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || keyCode != 257 && keyCode != 32 && keyCode != 335) return false;
        method_25306();
        return true;
    }
}

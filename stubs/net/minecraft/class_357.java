// Stand-in for Minecraft 1.21.1's class_357 (SliderWidget): a click or a drag sets the value (0..1) from where the
// mouse is along the slider; a changed value is applied, and the label updated.
package net.minecraft;

public abstract class class_357 extends class_339 {
    /** value. */
    public double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        field_22753 = value;
    }

    /** applyValue. */
    protected abstract void method_25344();
    /** updateMessage. */
    protected abstract void method_25346();

    @Override
    protected void onClick(double mx, double my) { onDrag(mx, my); }

    @Override
    protected void onDrag(double mx, double my) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, (mx - (method_46426() + 4)) / (getWidth() - 8)));
        if (field_22753 != old) method_25344();
        method_25346();
    }
}

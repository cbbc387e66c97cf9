// Stand-in for Minecraft 1.21.1's class_339 (ClickableWidget): a box with a label; a left click inside it while
// active is its click, then drags and the release go to it; drawn as one recorded widget line.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364, class_8021, class_6379 {
    private int x, y;
    private final int width, height;
    private class_2561 message;
    private boolean hovered, focused;
    /** active. */
    public boolean field_22763 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override public int method_46426() { return x; }
    @Override public int method_46427() { return y; }
    /** Stand-in only: setPosition. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
    /** Stand-in only: getWidth. */
    public int getWidth() { return width; }
    /** setMessage. */
    public void method_25355(class_2561 message) { this.message = message; }
    public void method_37021(class_6382 p0) {  }
    protected void method_47399(class_6382 p0) {  }
    /** setTooltip: tooltips are not drawn. */
    public void method_47400(class_7919 tooltip) {  }
    /** renderWidget: the look of the widget, not recorded. */
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {  }
    /** isHovered. */
    public boolean method_49606() { return hovered; }
    @Override public boolean method_25370() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return field_22763 && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** render: recorded as the widget's box and label, then its own look. */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        ctx.widget(message, x, y, width, height, field_22763);
        method_48579(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (button != 0) return false;
        onDrag(mx, my);
        return true;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) { return button == 0; }

    /** Stand-in only: onClick. */
    protected void onClick(double mx, double my) { }
    /** Stand-in only: onDrag. */
    protected void onDrag(double mx, double my) { }
}

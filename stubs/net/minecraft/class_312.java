// Stand-in for Minecraft 1.21.1's class_312 (Mouse): the cursor over the open screen, in scaled pixels. The host
// moves it and presses its buttons; presses, drags, releases and the wheel reach the open screen as the
// game delivers them.
package net.minecraft;

public class class_312 {
    private double x = 427, y = 240;

    public class_312() { }

    /** Stand-in only: where the cursor is. */
    public int x() { return (int) x; }
    public int y() { return (int) y; }

    /** Stand-in only: a button pressed and released at (x, y). */
    public void click(double x, double y, int button) {
        press(x, y, button);
        release(button);
    }

    /** Stand-in only: a button pressed at one point, moved a pixel at a time to the other and released there. */
    public void drag(double x1, double y1, double x2, double y2, int button) {
        press(x1, y1, button);
        int steps = (int) Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)));
        for (int i = 1; i <= steps; i++) {
            double nx = x1 + (x2 - x1) * i / steps, ny = y1 + (y2 - y1) * i / steps;
            class_437 screen = class_310.method_1551().field_1755;
            if (screen != null) screen.method_25403(nx, ny, button, nx - x, ny - y);
            x = nx;
            y = ny;
        }
        release(button);
    }

    /** Stand-in only: the wheel turned by amount notches (positive: away from the player) at (x, y), with or without a screen. */
    public void scroll(double x, double y, double amount) {
        this.x = x;
        this.y = y;
        method_1598(0, 0, amount);
    }

    private void press(double x, double y, int button) {
        this.x = x;
        this.y = y;
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) screen.method_25402(x, y, button);
    }

    private void release(int button) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) screen.method_25406(x, y, button);
    }

    /** onMouseScroll: to the open screen (without one the hotbar would turn; there is none here). */
    private void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) screen.method_25401(x, y, horizontal, vertical);
    }
}

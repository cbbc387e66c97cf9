// Stand-in for Minecraft 1.21.1's class_8667 (DirectionalLayoutWidget): a vertical layout of widgets; refreshPositions
// puts them one under the other, 24 pixels apart, each centred on the layout's top centre.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8667 implements class_8133 {
    private final List<class_339> widgets = new ArrayList<>();
    private int x, y;

    protected class_8667() { }

    /** vertical. */
    public static class_8667 method_52741() { return new class_8667(); }

    /** add. */
    public class_8021 method_52736(class_8021 widget) {
        widgets.add((class_339) widget);
        return widget;
    }

    /** Stand-in only: where the layout's top centre is. */
    public void setTopCentre(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** refreshPositions. */
    public void method_48222() {
        for (int i = 0; i < widgets.size(); i++) widgets.get(i).setPosition(x - widgets.get(i).getWidth() / 2, y + 24 * i);
    }

    /** Stand-in only: forEachChild. */
    public void forEach(Consumer<class_339> action) { widgets.forEach(action); }
}

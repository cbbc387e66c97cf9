// Stand-in for Minecraft 1.21.1's class_1324 (EntityAttributeInstance): an attribute's base value on one entity.
package net.minecraft;

import java.util.function.*;

/**
 * Holds only a base value, so getValue returns it without the modifiers Minecraft applies.
 */
public class class_1324 {
    final class_6880<class_1320> attribute;
    private final Consumer<class_1324> updateCallback;
    private double baseValue;

    public class_1324(class_6880<class_1320> attribute, Consumer<class_1324> updateCallback) {
        this.attribute = attribute;
        this.updateCallback = updateCallback;
        this.baseValue = attribute.comp_349().fallback;
    }

    public double method_6201() { return baseValue; }

    public void method_6192(double value) {
        if (value == baseValue) return;
        baseValue = value;
        updateCallback.accept(this);
    }
}

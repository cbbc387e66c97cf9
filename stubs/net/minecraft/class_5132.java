// Stand-in for Minecraft 1.21.1's class_5132 (DefaultAttributeContainer): only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_6880<class_1320>, Double> values;

    protected class_5132(Map<class_6880<class_1320>, Double> values) {
        this.values = values;
    }

    public boolean method_27310(class_6880<class_1320> attribute) {
        return values.containsKey(attribute);
    }

    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> values = new HashMap<>();

        public class_5133 method_26868(class_6880<class_1320> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /**
         * Adds made after build do not reach the built copy; the game instead throws on any add
         * after build.
         */
        public class_5132 method_26866() {
            return new class_5132(new HashMap<>(values));
        }
    }
}

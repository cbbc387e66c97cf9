// Stand-in for Minecraft 1.21.1's class_2945 (DataTracker) and its Builder: an entity's tracked values by id.
package net.minecraft;

import java.util.*;

public class class_2945 {
    /** Last id handed out per entity class; a subclass continues after its nearest registered superclass. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Map<Integer, Object> values;

    private class_2945(Map<Integer, Object> values) { this.values = values; }

    public <T> void method_12778(class_2940<T> key, T value) { values.put(key.id(), value); }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) { return (T) values.get(key.id()); }

    /** registerData. */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_8213> entityClass, class_2941<T> handler) {
        int id = 0;
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            Integer last = LAST_ID.get(c);
            if (last != null) { id = last + 1; break; }
        }
        LAST_ID.put(entityClass, id);
        return new class_2940<>(id, handler);
    }

    public static class class_9222 {
        private final Map<Integer, Object> values = new HashMap<>();

        public class_9222(class_8213 entity) { }

        /** add: the entry and its starting value. */
        public <T> class_2945.class_9222 method_56912(class_2940<T> key, T value) {
            values.put(key.id(), value);
            return this;
        }

        /** build. */
        public class_2945 method_56911() { return new class_2945(new HashMap<>(values)); }
    }
}

// Stand-in for Minecraft 1.21.1's class_1299 (EntityType): a factory and the dimensions of an entity kind.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("player",
            new class_1299<>(null, class_4048.method_18384(0.6f, 1.8f).method_55685(1.62f)));
    /** PAINTING. */
    public static final class_1299<class_1534> field_6120 = register("painting", new class_1299<>(null, class_4048.method_18384(0.5f, 0.5f)));

    private final class_4049<T> factory;
    final class_4048 dimensions;

    private class_1299(class_4049<T> factory, class_4048 dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), type);
    }

    /** create(world): a new entity of this type, not yet spawned; null for a type without a factory. */
    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.create(this, world);
    }

    /** EntityFactory: makes an entity of the given type in a world. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    /** EntityType.Builder. */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private class_4048 dimensions = class_4048.method_18384(0.6f, 1.8f);

        private class_1300(class_4049<T> factory) { this.factory = factory; }

        /** create(factory, spawnGroup). */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory);
        }

        /** dimensions(width, height). */
        public class_1300<T> method_17687(float width, float height) {
            dimensions = class_4048.method_18384(width, height);
            return this;
        }

        /** build(id). */
        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, dimensions);
        }
    }
}

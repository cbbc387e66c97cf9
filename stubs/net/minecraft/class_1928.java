// Stand-in for Minecraft 1.21.1's class_1928 (GameRules): the rule keys this mod sets on runtime worlds.
package net.minecraft;

public class class_1928 {
    protected class_1928() { }
    /**
     * Keys here are bare objects without name, category or rule type, unlike the game's keys; they
     * tell apart only by identity.
     */
    public static final class_1928.class_4313<class_1928.class_4310> field_19387 = new class_4313<>();
    public static final class_1928.class_4313<class_1928.class_4310> field_19388 = new class_4313<>();
    public static final class_1928.class_4313<class_1928.class_4310> field_19389 = new class_4313<>();
    public static final class_1928.class_4313<class_1928.class_4310> field_19390 = new class_4313<>();
    public static final class_1928.class_4313<class_1928.class_4310> field_19391 = new class_4313<>();
    public static final class_1928.class_4313<class_1928.class_4310> field_19406 = new class_4313<>();
    public static final class_1928.class_4313<class_1928.class_4310> field_19409 = new class_4313<>();

    public static class class_4310 extends class_1928.class_4315<class_1928.class_4310> {
        protected class_4310() { }
    }

    public static class class_4312 extends class_1928.class_4315<class_1928.class_4312> {
        protected class_4312() { }
    }

    public static class class_4313<T extends class_1928.class_4315<T>> {
        protected class_4313() { }
    }

    public static abstract class class_4315<T extends class_1928.class_4315<T>> {
        protected class_4315() { }
    }
}

// Stand-in for Minecraft 1.21.1's class_1921: only the members this mod calls.
package net.minecraft;

public class class_1921 extends class_4668 {
    protected class_1921() { }
    /**
     * Every factory and builder method here returns null, unlike the game, where each builds and
     * returns a render layer or builder.
     */
    public static class_1921 method_23580(class_2960 p0) { return null; }
    public static class_1921 method_23594() { return null; }
    public static class_1921.class_4687 method_24049(String p0, class_293 p1, class_293.class_5596 p2, int p3, boolean p4, boolean p5, class_1921.class_4688 p6) { return null; }
    public static class class_4687 extends class_1921 {
        protected class_4687() { }
    }
    public static class class_4688 {
        protected class_4688() { }
        public static class_1921.class_4688.class_4689 method_23598() { return null; }
        public static class class_4689 {
            protected class_4689() { }
            public class_1921.class_4688.class_4689 method_23603(class_4668.class_4671 p0) { return null; }
            public class_1921.class_4688.class_4689 method_23608(class_4668.class_4676 p0) { return null; }
            public class_1921.class_4688.class_4689 method_23611(class_4668.class_4679 p0) { return null; }
            public class_1921.class_4688.class_4689 method_23615(class_4668.class_4685 p0) { return null; }
            public class_1921.class_4688 method_23617(boolean p0) { return null; }
            public class_1921.class_4688.class_4689 method_34577(class_4668.class_5939 p0) { return null; }
            public class_1921.class_4688.class_4689 method_34578(class_4668.class_5942 p0) { return null; }
        }
    }
}

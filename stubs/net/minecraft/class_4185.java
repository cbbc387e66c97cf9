// Stand-in for Minecraft 1.21.1's class_4185: only the members this mod calls.
package net.minecraft;

public class class_4185 extends class_4264 {
    protected class_4185() { }
    public static class_4185.class_7840 method_46430(class_2561 p0, class_4185.class_4241 p1) { return null; }
    public interface class_4241 {
        void onPress(class_4185 p0);
    }
    public static class class_7840 {
        protected class_7840() { }
        public class_4185 method_46431() { return null; }
        public class_4185.class_7840 method_46432(int p0) { return null; }
        public class_4185.class_7840 method_46434(int p0, int p1, int p2, int p3) { return null; }
        public class_4185.class_7840 method_46436(class_7919 p0) { return null; }
    }
}

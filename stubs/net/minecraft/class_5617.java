// Stand-in for Minecraft 1.21.1's class_5617: only the members this mod calls.
package net.minecraft;

public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 p0);
    public static class class_5618 {
        protected class_5618() { }
        public class_630 method_32167(class_5601 p0) { return null; }
    }
}

// Stand-in for Minecraft 1.21.1's class_4668: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_4668 {
    protected class_4668() { }
    /**
     * These static phases are never assigned, so they read as null, unlike the game's ready-made
     * phase objects.
     */
    public static class_4668.class_4671 field_21345;
    public static class_4668.class_4685 field_21370;
    public static class_4668.class_4676 field_21383;
    public static class_4668.class_4679 field_21385;
    public static class class_4671 extends class_4668 {
        protected class_4671() { }
    }
    public static class class_4676 extends class_4668 {
        protected class_4676() { }
    }
    public static class class_4679 extends class_4668 {
        protected class_4679() { }
    }
    public static class class_4683 extends class_4668.class_5939 {
        protected class_4683() { }
        public class_4683(class_2960 p0, boolean p1, boolean p2) { }
    }
    public static class class_4685 extends class_4668 {
        protected class_4685() { }
    }
    public static class class_5939 extends class_4668 {
        protected class_5939() { }
    }
    public static class class_5942 extends class_4668 {
        protected class_5942() { }
        public class_5942(Supplier<class_5944> p0) { }
    }
}

// Stand-in for Minecraft 1.21.1's class_8685: only the members this mod calls.
package net.minecraft;

public final class class_8685 {
    protected class_8685() { }
    public class_8685(class_2960 p0, String p1, class_2960 p2, class_2960 p3, class_8685.class_7920 p4, boolean p5) { }
    public class_2960 comp_1626() { return null; }
    public class_2960 comp_1627() { return null; }
    public class_2960 comp_1628() { return null; }
    public class_8685.class_7920 comp_1629() { return null; }
    public boolean comp_1630() { return false; }
    public String comp_1911() { return null; }
    public static enum class_7920 {
        field_41122;
    }
}

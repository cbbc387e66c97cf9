// Stand-in for Minecraft 1.21.1's class_5601: only the members this mod calls.
package net.minecraft;

public class class_5601 {
    protected class_5601() { }
    public class_5601(class_2960 p0, String p1) { }
}

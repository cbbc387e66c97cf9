// Stand-in for Minecraft 1.21.1's class_5602: only the members this mod calls.
package net.minecraft;

public class class_5602 {
    protected class_5602() { }
    public static class_5601 field_27577;
    public static class_5601 field_27581;
}

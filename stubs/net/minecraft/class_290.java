// Stand-in for Minecraft 1.21.1's class_290: only the members this mod calls.
package net.minecraft;

public class class_290 {
    protected class_290() { }
    public static class_293 field_1580;
    public static class_293 field_1592;
}

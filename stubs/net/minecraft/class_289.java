// Stand-in for Minecraft 1.21.1's class_289 (Tessellator): hands out a vertex builder; nothing is drawn.
package net.minecraft;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();
    protected class_289() { }
    public static class_289 method_1348() { return INSTANCE; }
    public class_287 method_60827(class_293.class_5596 p0, class_293 p1) { return new class_287(); }
}

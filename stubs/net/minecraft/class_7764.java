// Stand-in for Minecraft 1.21.1's class_7764: only the members this mod calls.
package net.minecraft;

public class class_7764 implements class_1055.class_7769,AutoCloseable {
    protected class_7764() { }
    /** image: the sprite's pixels, a blank placeholder. */
    private final class_1011 field_40539 = new class_1011(16, 16, false);
    @Override public int method_45807() { return 16; }
    @Override public int method_45815() { return 16; }
    public void close() { }
}

// Stand-in for Minecraft 1.21.1's class_318 (ScreenshotRecorder): nothing is rendered, so a shot is a blank image of the framebuffer's size.
package net.minecraft;

public class class_318 {
    protected class_318() { }
    public static class_1011 method_1663(class_276 p0) { return new class_1011(p0.field_1482, p0.field_1481, false); }
}

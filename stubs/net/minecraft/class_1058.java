// Stand-in for Minecraft 1.21.1's class_1058: only the members this mod calls.
package net.minecraft;

public class class_1058 {
    protected class_1058() { }
    private final class_7764 contents = new class_7764();
    public class_7764 method_45851() { return contents; }
}

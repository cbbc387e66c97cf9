// Stand-in for Minecraft 1.21.1's class_757: only the members this mod calls.
package net.minecraft;

public class class_757 {
    protected class_757() { }
    public class_4184 method_19418() { return null; }
}

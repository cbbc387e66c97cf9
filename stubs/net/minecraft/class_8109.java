// Stand-in for Minecraft 1.21.1's class_8109 (DamageSources): a world's damage sources.
package net.minecraft;

public class class_8109 {
    private final class_1282 magic = new class_1282("magic");

    public class_8109() { }

    public class_1282 method_48831() { return magic; }
}

// Stand-in for Minecraft 1.21.1's class_9066 (EntityAttachments): rendering only, so no attachment points.
package net.minecraft;

public class class_9066 {
    protected class_9066() { }
    public class_243 method_55675(class_9064 type, int index, float yaw) { return null; }
}

// Stand-in for Minecraft 1.21.1's class_9779: only the members this mod calls.
package net.minecraft;

public interface class_9779 {
    default float method_60637(boolean p0) { return 0; }
}

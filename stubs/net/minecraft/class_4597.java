// Stand-in for Minecraft 1.21.1's class_4597: only the members this mod calls.
package net.minecraft;

public interface class_4597 {
    class_4588 getBuffer(class_1921 p0);
}

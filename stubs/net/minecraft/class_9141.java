// Stand-in for Minecraft 1.21.1's class_9141: only the members this mod calls.
package net.minecraft;

public interface class_9141<I, T> {
    T decode(I p0);
}

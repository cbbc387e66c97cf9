// Stand-in for Minecraft 1.21.1's class_9142: only the members this mod calls.
package net.minecraft;

public interface class_9142<O, T> {
    void encode(O p0, T p1);
}

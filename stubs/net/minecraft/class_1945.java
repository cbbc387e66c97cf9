// Stand-in for Minecraft 1.21.1's class_1945 (ModifiableWorld).
package net.minecraft;

public interface class_1945 {
    /** setBlockState(pos, state, flags). */
    boolean method_8652(class_2338 pos, class_2680 state, int flags);
}

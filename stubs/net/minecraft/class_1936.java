// Stand-in for Minecraft 1.21.1's class_1936 (WorldAccess).
package net.minecraft;

public interface class_1936 extends class_4538, class_1924, class_1945 {
    /** addParticle: nothing is drawn. */
    default void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) { }
}

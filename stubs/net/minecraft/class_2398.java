// Stand-in for Minecraft 1.21.1's class_2398 (ParticleTypes): plain constants, particles are not drawn.
package net.minecraft;

public class class_2398 {
    protected class_2398() { }
    public static final class_2400 field_11201 = new class_2400();
    public static final class_2400 field_11204 = new class_2400();
    public static final class_2400 field_11207 = new class_2400();
    public static final class_2400 field_11214 = new class_2400();
    public static final class_2400 field_11224 = new class_2400();
    public static final class_2400 field_11240 = new class_2400();
    public static final class_2400 field_22246 = new class_2400();
}

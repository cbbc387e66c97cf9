// Stand-in for Minecraft 1.21.1's class_2498 (BlockSoundGroup): plain constants, sound output is not rebuilt.
package net.minecraft;

public class class_2498 {
    protected class_2498() { }
    public static final class_2498 field_11533 = new class_2498();  // METAL
    public static final class_2498 field_11537 = new class_2498();  // GLASS
    public static final class_2498 field_11543 = new class_2498();  // WOOL
    public static final class_2498 field_11544 = new class_2498();  // STONE
}

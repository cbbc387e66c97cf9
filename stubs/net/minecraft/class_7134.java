// Stand-in for Minecraft 1.21.1's class_7134 (DimensionTypes): the dimension type keys this mod names.
package net.minecraft;

public class class_7134 {
    protected class_7134() { }

    /** OVERWORLD. */
    public static final class_5321<class_2874> field_37666 = class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60656("dimension_type")), class_2960.method_60656("overworld"));
}

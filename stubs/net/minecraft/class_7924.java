// Stand-in for Minecraft 1.21.1's class_7924 (RegistryKeys): keys of the registries this mod names.
package net.minecraft;

public class class_7924 {
    protected class_7924() { }
    public static final class_5321<class_2378<class_1535>> field_41209 = class_5321.method_29180(class_2960.method_60656("painting_variant"));
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60656("dimension"));
}

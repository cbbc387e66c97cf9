// Stand-in for Minecraft 1.21.1's class_7706 (ItemGroups): the creative tab key this mod names.
package net.minecraft;

public class class_7706 {
    protected class_7706() { }
    public static final class_5321<class_1761> field_40195 = class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60656("item_group")), class_2960.method_60656("building_blocks"));
}

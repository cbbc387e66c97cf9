// Stand-in for Minecraft 1.21.1's class_1935 (ItemConvertible): an item or a block that has one.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
